/*
 * Acts only after StorageContainers.isStorageBlock has returned false, and only when modded
 * storage is on in the config. It then checks the block's item against the common c item tags. A
 * chest or barrel tag match without the ender tag turns the answer to true.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.building.StorageContainers;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.zentetra.integrations.Config;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A block also counts as storage when its item is tagged c:chests or c:barrels. Ender chests are
 * excluded, both the vanilla one and anything tagged c:chests/ender.
 */
@Mixin(value = StorageContainers.class, remap = false)
abstract class StorageItemTagsMixin {

    /**
     * The tag keys are created once here. Membership is resolved through the item's registry
     * holder each time the method is called.
     */
    private static final TagKey<Item> CHESTS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "chests"));
    private static final TagKey<Item> BARRELS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "barrels"));
    private static final TagKey<Item> ENDER =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "chests/ender"));

    @Inject(method = "isStorageBlock(Lnet/minecraft/world/level/block/Block;)Z",
            at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$itemTags(Block block, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (cir.getReturnValueZ() || !Config.on(Config.MODDED_STORAGE_ON)) return;
            Item item = block.asItem();
            // Blocks with no item give AIR and never count as storage by tag. The vanilla ender
            // chest is rejected by identity whether or not it carries the ender tag.
            if (item == Items.AIR || item == Items.ENDER_CHEST) return;
            Holder.Reference<Item> h = item.builtInRegistryHolder();
            // For example, an item tagged c:chests and c:chests/ender stays false, while one
            // tagged only c:barrels becomes true.
            if ((h.is(CHESTS) || h.is(BARRELS)) && !h.is(ENDER)) cir.setReturnValue(true);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
