/*
 * Replaces the allowed-tools set returned by the shears fetch activity's anonymous class with
 * ModdedTools.withShears applied to that set. On any failure the original set is returned
 * unchanged.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Widens the shears fetch activity's allowed tools with modded shears. */
@Mixin(targets = "com.alex.test.village.villagers.farmer.behavior.GetShearsActivity$1", remap = false)
abstract class ShearsFetchMixin {

    @Inject(method = "allowedTools", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$allowedToolsModded(Activity.Context ctx, CallbackInfoReturnable<Set<Item>> cir) {
        try {
            // At RETURN, getReturnValue holds the set that the original allowedTools built, and
            // that set is what gets widened.
            cir.setReturnValue(ModdedTools.withShears(cir.getReturnValue()));
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
