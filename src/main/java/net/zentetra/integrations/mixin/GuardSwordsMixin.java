/*
 * Widens the set of swords the guard's settings allow by passing the original result through
 * ModdedTools.extend with the SWORD kind.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.guard.settings.GuardSettings;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Modded tools: the guard's sword.</b> Extends the set of swords the
 * guard may use with modded swords.</p>
 */
@Mixin(value = GuardSettings.class, remap = false)
abstract class GuardSwordsMixin {

    /**
     * Runs at RETURN so the original set exists first. If extend throws, that original set is
     * returned unchanged.
     */
    @Inject(method = "getAllowedSwords", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$getAllowedSwordsModded(CallbackInfoReturnable<Set<Item>> cir) {
        try {
            cir.setReturnValue(ModdedTools.extend(cir.getReturnValue(), ModdedTools.Kind.SWORD));
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
