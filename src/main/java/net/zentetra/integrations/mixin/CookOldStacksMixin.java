/*
 * After VillageFood.normalize, runs CookActivity.applyProducedFoodProperties again on
 * village-bound, chef-made stacks. Those stacks then also get the effect-keeping merge from that
 * method's own return hook.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.tokens.VillageFood;
import com.alex.test.village.tokens.VillageTokenBinding;
import com.alex.test.village.villagers.cook.behavior.CookActivity;

import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.Config;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a village-bound, chef-made food stack is normalized, its produced food
 * properties are applied again, so existing stacks match newly cooked ones.
 */
@Mixin(value = VillageFood.class, remap = false)
abstract class CookOldStacksMixin {

    @Inject(method = "normalize", at = @At("RETURN"), remap = false, require = 0)
    private static void zentetraIntegrations$refreshChefDish(ItemStack item, CallbackInfo ci) {
        try {
            if (item == null || item.isEmpty()) return;
            // This uses the same setting that gates the merge, so with it off, old stacks are not
            // restamped here.
            if (!Config.on(Config.KEEP_EFFECTS_ON)) return;
            // Unbound or non-chef stacks are left as normalize made them.
            if (!VillageTokenBinding.isBound(item) || !VillageFood.isChefMade(item)) return;
            CookActivity.applyProducedFoodProperties(item);
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
