/*
 * When RaidManager.finish reaches its end, passes the village and the first entry of the record
 * list to RaidRewards.onFinished. A TAIL inject sits before the method's final return, so an early
 * return or an exception in finish skips rewards. Reward failures are logged with their stack
 * trace and swallowed.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.VillageManager;
import com.alex.test.village.raid.RaidManager;
import com.alex.test.village.raid.RaidResult;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.RaidRewards;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Grant raid rewards when a raid ends: at TAIL of {@code RaidManager.finish(...)}, the first entry of
 * {@code record} is handed to {@link RaidRewards#onFinished}. Failures are logged, never thrown into the
 * raid pipeline.
 */
@Mixin(targets = "com.alex.test.village.raid.RaidManager", remap = false)
abstract class RaidFinishMixin {

    /**
     * Shadows of RaidManager's own fields, read from the instance that is finishing the raid.
     */
    @Shadow(remap = false) @Final private VillageManager village;
    @Shadow(remap = false) @Final private List<RaidManager.Record> record;

    @Inject(method = "finish", at = @At("TAIL"), remap = false)
    private void zentetraIntegrations$rewards(ServerLevel level, long day, boolean broke,
                                               RaidResult forced,
                                               org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        try {
            // An empty list means there is nothing to reward, and get(0) on it would throw.
            if (record.isEmpty()) return;
            // Only index 0 is used; any other entries are ignored here.
            RaidRewards.onFinished(village, record.get(0));
        } catch (RuntimeException | LinkageError e) {
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Raid rewards failed", e);
        }
    }
}
