/*
 * Runs after CookActivity.applyProducedFoodProperties and, when Config.KEEP_EFFECTS_ON is on,
 * compares the stamped FoodProperties on the stack with the item type's default one. It rebuilds
 * the stack's value only when the default carries something the stamp lost.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.cook.behavior.CookActivity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.Config;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The cook stamps new food properties on the dishes he makes. This keeps the
 * stamped nutrition and saturation but restores the item's own effects, eat
 * time, always-eat flag and leftover item.
 */
@Mixin(value = CookActivity.class, remap = false)
abstract class CookFoodEffectsMixin {

    @Inject(method = "applyProducedFoodProperties", at = @At("RETURN"), remap = false, require = 0)
    private static void zentetraIntegrations$keepEffects(ItemStack item, CallbackInfo ci) {
        try {
            if (item == null || item.isEmpty()) return;
            // The setting is read on each call, so turning it off stops the merge for stacks
            // stamped afterwards.
            if (!Config.on(Config.KEEP_EFFECTS_ON)) return;
            FoodProperties stamped = item.get(DataComponents.FOOD);
            // The item type's default components give the food values the item had before any
            // stamp.
            FoodProperties own = item.getItem().components().get(DataComponents.FOOD);
            // No stamp, no default food, or a stamp identical to the default leaves nothing to
            // restore. The next check also keeps the stamp when the default has no effects, no
            // leftover item, no always-eat flag and the same eat time.
            if (stamped == null || own == null || stamped.equals(own)) return;
            // Nothing of the item's own that the stamp lost.
            if (own.effects().isEmpty() && own.usingConvertsTo().isEmpty()
                    && !own.canAlwaysEat() && own.eatSeconds() == stamped.eatSeconds()) return;
            // Stamped nutrition and saturation, everything else from the item.
            item.set(DataComponents.FOOD, new FoodProperties(
                    stamped.nutrition(), stamped.saturation(), own.canAlwaysEat(),
                    own.eatSeconds(), own.usingConvertsTo(), own.effects()));
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
