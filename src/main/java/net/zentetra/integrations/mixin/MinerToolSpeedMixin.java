package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.miner.MinerBalance;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Give modded pickaxes a real dig speed. {@code MinerBalance.toolSpeed(tool)} and {@code baseSwings(tool)}
 * are answered from the modded tool's vanilla stand-in, interpolated toward the next tier by
 * {@link ModdedTools#between}. Without a stand-in these injects leave the original logic alone.
 */
@Mixin(value = MinerBalance.class, remap = false)
abstract class MinerToolSpeedMixin {

    @Inject(method = "toolSpeed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedSpeed(Item item, CallbackInfoReturnable<Float> cir) {
        try {
            Item standIn = ModdedTools.on() ? ModdedTools.standIn(item) : null;
            if (standIn == null) return;
            float speed = MinerBalance.toolSpeed(standIn);
            Item next = ModdedTools.nextTier(item);
            double f = ModdedTools.between(item);
            if (next != null && f > 0) speed += (float) ((MinerBalance.toolSpeed(next) - speed) * f);
            cir.setReturnValue(speed);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    @Inject(method = "baseSwings", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedSwings(Item item, CallbackInfoReturnable<Integer> cir) {
        try {
            Item standIn = ModdedTools.on() ? ModdedTools.standIn(item) : null;
            if (standIn == null) return;
            int swings = MinerBalance.baseSwings(standIn);
            Item next = ModdedTools.nextTier(item);
            double f = ModdedTools.between(item);
            if (next != null && f > 0) {
                // Rounded blend: 10 swings, next tier 6 and f = 0.5 give round(10 + (6 − 10) ×
                // 0.5) = 8.
                swings = (int) Math.round(swings + (MinerBalance.baseSwings(next) - swings) * f);
            }
            cir.setReturnValue(Math.max(1, swings));
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

}
