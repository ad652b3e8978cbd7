/*
 * Hooks the return of the static AwayWrite.apply. It passes the level, the village manager and the
 * run's away ticks to TreeGrowth.afterAway, so trees catch up only after the away results are in
 * place.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.VillageManager;
import com.alex.test.village.economy.away.AwayRun;

import net.minecraft.server.level.ServerLevel;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.trees.TreeGrowth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Catches up tree growth for the time away once Away Mode's results are applied. */
@Mixin(targets = "com.alex.test.village.economy.away.AwayWrite", remap = false)
abstract class AwayWriteMixin {
    @Inject(method = "apply", at = @At("RETURN"), remap = false)
    private static void zentetraIntegrations$growTrees(ServerLevel level, VillageManager mgr, AwayRun run,
                                                        CallbackInfo ci) {
        // Failures, LinkageError from absent classes included, are logged and swallowed, so they
        // never escape apply.
        try {
            TreeGrowth.afterAway(level, mgr, run.awayTicks());
        } catch (RuntimeException | LinkageError e) {
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] tree catch-up failed", e);
        }
    }
}
