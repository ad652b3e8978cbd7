/*
 * Widens the Farmer's allowed axe set with modded axes of kind AXE.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.farmer.settings.FarmerSettings;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds modded axes to the Farmer's allowed axes. */
@Mixin(value = FarmerSettings.class, remap = false)
abstract class FarmerAxesMixin {
    /**
     * Hooks at RETURN and is cancellable, so the returned set can be replaced.
     */
    @Inject(method = "getAllowedAxes", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$getAllowedAxesModded(CallbackInfoReturnable<Set<Item>> cir) {
        try {
            // ModdedTools.extend receives TT's set, and its result becomes the return value. If it
            // throws, TT's set is returned as is.
            cir.setReturnValue(ModdedTools.extend(cir.getReturnValue(), ModdedTools.Kind.AXE));
        } catch (RuntimeException | LinkageError ignored) { /* TT's own list stays */ }
    }
}
