/* Stand-in for the villages mod's com.alex.test.village.building.StorageContainers: which blocks
   count as storage and their inventories. */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public final class StorageContainers {
    private StorageContainers() {
    }

    public static boolean isStorageBlock(Block block) {
        if (block == null) return false;
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block);
        return id.getNamespace().equals("minecraft") && java.util.Set.of("chest", "trapped_chest", "barrel").contains(id.getPath());
    }

    public static StorageInventory inventory(Level level, BlockPos pos) {
        if (level == null || pos == null || !isStorageBlock(level.getBlockState(pos).getBlock())) return null;
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        return handler == null ? null : new StorageInventory.OfHandler(handler, pos.immutable());
    }
}
