/*
 * Widens the set of axes the lumberjack's settings allow by passing the original result through
 * ModdedTools.extend with the AXE kind.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.lumberjack.settings.LumberjackSettings;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Modded tools: the lumberjack's axe.</b> Extends the set of axes the
 * lumberjack may use with modded axes.</p>
 */
@Mixin(value = LumberjackSettings.class, remap = false)
abstract class LumberjackAxesMixin {
    /**
     * Runs at RETURN so the original set is built first. If extend throws, that original set is
     * returned unchanged.
     */
    @Inject(method = "getAllowedAxes", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$getAllowedAxesModded(CallbackInfoReturnable<Set<Item>> cir) {
        try {
            cir.setReturnValue(ModdedTools.extend(cir.getReturnValue(), ModdedTools.Kind.AXE));
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
