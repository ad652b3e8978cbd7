/*
 * Adds hooks to RaidManager at the start of an omen, at the end of a raid warning, at the trophy
 * award and at raid end, each passing the shadowed village to ChaosRaids. Every hook first checks
 * that born_in_chaos_v1 is loaded, so without that mod no ChaosRaids call is made. Failures at
 * omen start and raid win are logged; those at warning and raid end are dropped.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.VillageManager;
import com.alex.test.village.raid.RaidFaction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.chaos.ChaosRaids;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Born in Chaos's slice of the raid manager: raid starts, wins and endings. Every hook
 * runs only with the mod loaded and catches its own failures.
 */
@Mixin(targets = "com.alex.test.village.raid.RaidManager", remap = false)
abstract class ChaosRaidMixin {
    @Shadow(remap = false) @Final private VillageManager village;
    @Shadow(remap = false) private int fame;
    @Shadow(remap = false) private RaidFaction faction;

    /** A bad omen also starts a chaos raid. */
    @Inject(method = "startOmen", at = @At("HEAD"), remap = false)
    private void zentetraIntegrations$chaosOmen(ServerLevel level, ServerPlayer rival, int desired, CallbackInfo ci) {
        if (!ZenteTraIntegrations.loaded("born_in_chaos_v1")) return;
        try {
            // desired is passed on unchanged from startOmen.
            ChaosRaids.badOmenRaid(village, desired);
        } catch (RuntimeException | LinkageError e) {
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Chaos raid start failed", e);
        }
    }

    /** An ordinary raid warning, other than a challenge, also starts one ({@link ChaosRaids#ordinaryRaid}). */
    @Inject(method = "beginWarning", at = @At("TAIL"), remap = false)
    private void zentetraIntegrations$chaosOrdinary(ServerLevel level, long day, int size,
                                                     RaidFaction f, CallbackInfo ci) {
        if (!ZenteTraIntegrations.loaded("born_in_chaos_v1")) return;
        // Reads the faction field once beginWarning has run, not the f parameter; a CHALLENGE raid
        // starts no chaos raid, and KIDNAPPERS is passed on as a flag.
        if (faction == RaidFaction.CHALLENGE) return;
        try {
            ChaosRaids.ordinaryRaid(village, faction == RaidFaction.KIDNAPPERS);
        } catch (RuntimeException | LinkageError ignored) {}
    }

    /** A won raid adds the chaos share to fame, capped at 100. */
    @Inject(method = "awardTrophy", at = @At("HEAD"), remap = false)
    private void zentetraIntegrations$chaosWon(ServerLevel level, RaidFaction rolled, CallbackInfo ci) {
        if (!ZenteTraIntegrations.loaded("born_in_chaos_v1")) return;
        try {
            // Runs before awardTrophy's own body, so fame is already raised when that body runs;
            // for example, fame 95 plus a share of 10 gives min(100, 105) = 100.
            fame = Math.min(100, fame + ChaosRaids.won(village, level));
        } catch (RuntimeException | LinkageError e) {
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Chaos raid spoils failed", e);
        }
    }

    /**
     * Ends the chaos side at the head of endRaid, before that method's own body runs.
     */
    @Inject(method = "endRaid", at = @At("HEAD"), remap = false)
    private void zentetraIntegrations$chaosEnded(long day, CallbackInfo ci) {
        if (!ZenteTraIntegrations.loaded("born_in_chaos_v1")) return;
        try {
            ChaosRaids.ended(village);
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
