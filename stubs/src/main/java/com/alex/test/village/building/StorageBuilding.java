/* Stand-in for the villages mod's com.alex.test.village.building.StorageBuilding: the village
   storage room, its containers and its work blocks (its scanFunctionalBlocks, which the host runs, fills
   the container and crafting-table sets; nothing here fills the furnace set). */
package com.alex.test.village.building;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StorageBuilding extends Building {
    public enum ResourceType { CROP, RAW_MEAT }

    /** Items of each resource type; nothing here fills it, so it stays empty. */
    public static final Map<ResourceType, Set<Item>> TYPES = new EnumMap<>(ResourceType.class);

    private final Set<BlockPos> craftingTableBlocks = new HashSet<>();
    private final Set<BlockPos> furnaceBlocks = new HashSet<>();

    public Set<BlockPos> getCraftingTableBlocks() { return craftingTableBlocks; }

    public static boolean matchesType(ItemStack stack, ResourceType type) {
        Set<Item> items = TYPES.get(type);
        return stack != null && !stack.isEmpty() && items != null && items.contains(stack.getItem());
    }

    public List<StorageInventory> inventories(ServerLevel level) {
        List<StorageInventory> out = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (BlockPos pos : functionalBlocks) {
            StorageInventory inv = StorageContainers.inventory(level, pos);
            if (inv != null && seen.add(inv.key())) out.add(inv);
        }
        return out;
    }

    public boolean mayUseAsMaterial(ServerLevel level, ItemStack stack) {
        return stack != null && !stack.isEmpty();
    }

    @Override
    public boolean scanFunctionalBlocks(ServerLevel level) {
        // The room's containers (StorageContainers decides which blocks count) and crafting tables.
        forEachBlock(level, (p, s) -> {
            if (StorageContainers.isStorageBlock(s.getBlock())) functionalBlocks.add(p);
            if (s.getBlock() == net.minecraft.world.level.block.Blocks.CRAFTING_TABLE) craftingTableBlocks.add(p);
        });
        return !functionalBlocks.isEmpty();
    }
}
