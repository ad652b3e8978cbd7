/*
 * Widens the set of hoes the farmer's settings allow by passing the original result through
 * ModdedTools.extend with the HOE kind.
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

/**
 * <p><b>Modded tools: the farmer's hoe.</b> Extends the set of hoes the farmer
 * may use with modded hoes.</p>
 */
@Mixin(value = FarmerSettings.class, remap = false)
abstract class FarmerHoesMixin {

    /**
     * Runs at RETURN so the original set is built first. If extend throws, the original set is
     * returned unchanged.
     */
    @Inject(method = "getAllowedHoes", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$getAllowedHoesModded(CallbackInfoReturnable<Set<Item>> cir) {
        try {
            cir.setReturnValue(ModdedTools.extend(cir.getReturnValue(), ModdedTools.Kind.HOE));
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
