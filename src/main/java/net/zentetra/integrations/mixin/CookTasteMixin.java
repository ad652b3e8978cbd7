/*
 * Raises FoodCatalog's taste and tier for modded dishes the Cook can shelve, graded by ingredient
 * count. The two stack-level hooks share the parts helper and set a result only for two or more
 * parts, so all other food falls through to FoodCatalog. The item-level hook builds a stack and
 * calls back into the stack-level baseTaste, so it picks up that grading. Any runtime or linkage
 * failure leaves FoodCatalog's own answer.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.stats.FoodCatalog;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Taste and tier for modded dishes in FoodCatalog. A dish the Cook can shelve
 * is judged by how many ingredients go into it: three or more parts is a
 * fine meal, two a hearty one; anything else is left to FoodCatalog.
 */
@Mixin(value = FoodCatalog.class, remap = false)
abstract class CookTasteMixin {

    /**
     * Runs before FoodCatalog's body, and setting a value skips that body. Example: 3 parts score
     * 6.0 and 2 parts score 4.0, while 1 part or a non-dish (0) keeps FoodCatalog's value.
     */
    @Inject(method = "baseTaste(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/food/FoodProperties;)F",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$mealTaste(ItemStack stack,
                                                        FoodProperties food,
                                                        CallbackInfoReturnable<Float> cir) {
        try {
            int n = zentetraIntegrations$parts(stack);
            if (n >= 3) cir.setReturnValue(6.0F);
            else if (n == 2) cir.setReturnValue(4.0F);
        } catch (RuntimeException | LinkageError ignored) { }
    }

    /**
     * Uses the same grading as the taste hook: 3 or more parts is FINE, exactly 2 is HEARTY, and 0
     * or 1 leaves the tier to FoodCatalog.
     */
    @Inject(method = "tier(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/food/FoodProperties;)"
            + "Lcom/alex/test/village/stats/FoodCatalog$Tier;",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$mealTier(ItemStack stack,
                                                       FoodProperties food,
                                                       CallbackInfoReturnable<FoodCatalog.Tier> cir) {
        try {
            int n = zentetraIntegrations$parts(stack);
            if (n >= 3) cir.setReturnValue(FoodCatalog.Tier.FINE);
            else if (n == 2) cir.setReturnValue(FoodCatalog.Tier.HEARTY);
        } catch (RuntimeException | LinkageError ignored) { }
    }

    /** Ingredient count of a shelvable modded dish, 0 for anything else. */
    @Unique
    private static int zentetraIntegrations$parts(ItemStack stack) {
        // A negative shelf target means the Cook cannot shelve the item, so it counts as 0 parts.
        if (stack != null && !stack.isEmpty() && ModdedCooking.shelfTarget(stack.getItem()) >= 0) {
            return ModdedCooking.ingredients(stack.getItem());
        }
        return 0;
    }

    @Inject(method = "baseTaste(Lnet/minecraft/world/item/Item;)F", at = @At("HEAD"),
            cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$moddedDishTaste(Item item,
                                                              CallbackInfoReturnable<Float> cir) {
        try {
            // Returning without a value leaves null items and unshelvable ones to FoodCatalog.
            if (item == null || ModdedCooking.shelfTarget(item) < 0) return;
            ItemStack stack = new ItemStack(item);
            FoodProperties food = stack.get(DataComponents.FOOD);
            // This call passes through the stack-level hook above, so a 2-part dish already gets
            // 4.0 here.
            float taste = food != null ? FoodCatalog.baseTaste(stack, food) : 0F;
            // Three or more parts taste at least as good as rabbit stew
            if (ModdedCooking.ingredients(item) >= 3) {
                taste = Math.max(taste, FoodCatalog.baseTaste(Items.RABBIT_STEW));
            }
            // With no food component and a zero taste nothing is set, and FoodCatalog's own
            // item-level answer stands.
            if (food != null || taste > 0F) cir.setReturnValue(taste);
        } catch (RuntimeException | LinkageError ignored) { }
    }
}
