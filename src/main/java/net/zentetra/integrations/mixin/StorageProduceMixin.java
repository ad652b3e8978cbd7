/*
 * Extends StorageBuilding.matchesType only where the original answered false. For the CROP and
 * RAW_MEAT types, it tests the stack against common item tags and a few fixed items, and a match
 * turns the result to true. Other resource types are left unchanged, and a true original result is
 * never turned to false.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.building.StorageBuilding;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Widens the storage resource type match:
 * <ul>
 *   <li><b>CROP</b> also takes {@code c:crops}, red and brown mushrooms and hay blocks.</li>
 *   <li><b>RAW_MEAT</b> also takes {@code c:foods/raw_meat}, {@code c:foods/raw_fish} and
 *       Farmer's Delight ham.</li>
 * </ul>
 * Pufferfish are never added.
 */
@Mixin(value = StorageBuilding.class, remap = false)
abstract class StorageProduceMixin {

    private static final TagKey<Item> CROPS = tag("crops");
    private static final TagKey<Item> RAW_MEAT = tag("foods/raw_meat");
    private static final TagKey<Item> RAW_FISH = tag("foods/raw_fish");
    /**
     * Ham is matched by its registry id rather than by an Item field, so no compile-time link is
     * needed. When no such item is registered, nothing matches.
     */
    private static final ResourceLocation HAM = ResourceLocation.fromNamespaceAndPath("farmersdelight", "ham");

    /**
     * Every tag built here is in the c namespace; for example, tag("crops") gives c:crops.
     */
    private static TagKey<Item> tag(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path));
    }

    @Inject(method = "matchesType(Lnet/minecraft/world/item/ItemStack;Lcom/alex/test/village/building/StorageBuilding$ResourceType;)Z",
            at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$moddedProduce(ItemStack stack, StorageBuilding.ResourceType type,
            CallbackInfoReturnable<Boolean> cir) {
        try {
            // Empty stacks never gain a match.
            if (cir.getReturnValueZ() || stack.isEmpty()) return;
            // Pufferfish is rejected before the type tests, so it is not added even if
            // c:foods/raw_fish contains it. An original true for it is left as it is.
            if (stack.is(Items.PUFFERFISH)) return;
            if (type == StorageBuilding.ResourceType.CROP && (stack.is(CROPS)
                    || stack.is(Items.RED_MUSHROOM) || stack.is(Items.BROWN_MUSHROOM)
                    || stack.is(Items.HAY_BLOCK)))
                cir.setReturnValue(true);
            else if (type == StorageBuilding.ResourceType.RAW_MEAT && (stack.is(RAW_MEAT) || stack.is(RAW_FISH)
                    || HAM.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))))
                cir.setReturnValue(true);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
