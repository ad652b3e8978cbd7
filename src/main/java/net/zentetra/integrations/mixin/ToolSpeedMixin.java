package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.tools.ToolSpeed;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * How fast a miner swings depends on the tool in hand. A modded tool that sits between two
 * vanilla tiers gets a share of the speed step from its stand-in to the next tier, as given
 * by {@link ModdedTools#between}. Only the value the original method returns is changed.
 */
@Mixin(value = ToolSpeed.class, remap = false)
abstract class ToolSpeedMixin {

    @Inject(method = "materialBonus", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$between(Item item, CallbackInfoReturnable<Double> cir) {
        try {
            if (!ModdedTools.on()) return;
            double f = ModdedTools.between(item);
            Item standIn = ModdedTools.standIn(item);
            Item next = ModdedTools.nextTier(item);
            if (f <= 0 || standIn == null || next == null) return;

            double step = ToolSpeed.of(next, 0.0) - ToolSpeed.of(standIn, 0.0);
            if (step > 0) cir.setReturnValue(cir.getReturnValueD() + step * f);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
