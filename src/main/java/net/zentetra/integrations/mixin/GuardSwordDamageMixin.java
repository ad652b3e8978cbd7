/*
 * Replaces baseDamage for items that ModdedTools assigns a tier, reading the damage from a
 * five-step table indexed by tier, running from 4 to 8. Items without a tier, or a disabled
 * ModdedTools, go to the original.
 */
package net.zentetra.integrations.mixin;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Modded weapons: how hard the guard hits.</b> For a modded sword the
 * base damage is taken from its tier in the table below, interpolated towards
 * the next tier by how far the sword lies between the two.</p>
 */
@Mixin(targets = "com.alex.test.village.villagers.guard.GuardSwordUtils", remap = false)
abstract class GuardSwordDamageMixin {

    // Base damage per tool tier.
    private static final float[] ZENTETRA$DAMAGE = {4.0F, 5.0F, 6.0F, 7.0F, 8.0F};

    @Inject(method = "baseDamage", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedDamage(Item item, CallbackInfoReturnable<Float> cir) {
        try {
            if (!net.zentetra.integrations.compat.tools.ModdedTools.on()) return; // disabled: Vanilla
            int t = net.zentetra.integrations.compat.tools.ModdedTools.tier(item);
            if (t < 0) return;                    // no modded tier: Vanilla
            // A tier beyond index 4 throws ArrayIndexOutOfBoundsException here, and the catch
            // turns that into the original computation.
            float damage = ZENTETRA$DAMAGE[t];
            // The top tier, 4, has no next entry, so it stays at 8.0 without interpolation.
            // Example: tier 1 with between 0.25 gives 5.0 + (6.0 - 5.0) * 0.25 = 5.25.
            if (t + 1 < ZENTETRA$DAMAGE.length) {
                // Between two tiers: interpolate towards the next one.
                damage += (float) ((ZENTETRA$DAMAGE[t + 1] - damage)
                        * net.zentetra.integrations.compat.tools.ModdedTools.between(item));
            }
            cir.setReturnValue(damage);
        } catch (RuntimeException | LinkageError ignored) {
            // On failure, Vanilla computes the damage.
        }
    }
}
