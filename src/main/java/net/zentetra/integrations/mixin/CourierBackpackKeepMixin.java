/*
 * Lets Sophisticated Backpacks integration protect a Courier's backpack from deposits. It does
 * this by adjusting the per-slot keep counts that DepositActivity.keptPerSlot returns.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.DepositActivity;

import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.backpacks.CourierBackpacks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marks a Courier's backpack as kept, so a deposit does not put it away
 * with the rest of the inventory.
 */
@Mixin(value = DepositActivity.class, remap = false)
public abstract class CourierBackpackKeepMixin {

    /**
     * This hook is not cancellable, so it cannot replace the array. CourierBackpacks.keepInDeposit
     * can take effect only by changing the returned array itself.
     */
    @Inject(method = "keptPerSlot", at = @At("RETURN"), remap = false, require = 0)
    private static void zentetraIntegrations$keepBackpack(Activity.Context ctx, CallbackInfoReturnable<int[]> cir) {
        try {
            // When the backpack mod is absent, the counts are left exactly as TT computed them.
            if (!ZenteTraIntegrations.loaded("sophisticatedbackpacks")) return;
            int[] kept = cir.getReturnValue();
            // A null array, context or NPC leaves nothing to adjust.
            if (kept == null || ctx == null || ctx.npc() == null) return;
            CourierBackpacks.keepInDeposit(ctx.npc(), kept);
        } catch (RuntimeException | LinkageError ignored) {
            // kept as we were, the compat is what failed
        }
    }
}
