/*
 * Runs a hazard check at the start of every FollowWalk tick and can end that tick early with
 * STUCK, which skips the original tick for that call. The walk's aim is read through shadowed
 * fields. All hazard detection, halting and rescanning is delegated to VillagerHazards.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.FollowWalk;
import com.alex.test.village.MoveToCommand;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.compat.safety.VillagerHazards;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Look before stepping.</b> Before each tick of a follow walk, checks
 * whether the villager is already in danger or a hazard lies on the way to
 * its aim. In either case the walk is reported as stuck; for a hazard ahead
 * the villager is halted and the spot is rescanned.</p>
 */
@Mixin(value = FollowWalk.class, remap = false)
abstract class FollowWalkHazardMixin {

    /**
     * Shadows the walk's aim x and z, which are handed to dangerAhead as the direction of travel.
     */
    @Shadow(remap = false) private double aimX;
    @Shadow(remap = false) private double aimZ;

    @Inject(method = "tick(Lnet/minecraft/world/entity/PathfinderMob;)Lcom/alex/test/village/MoveToCommand$Status;",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$lookBeforeStepping(PathfinderMob mob,
                                                          CallbackInfoReturnable<MoveToCommand.Status> cir) {
        try {
            Level lvl = mob.level();
            // Client-side levels and a disabled hazard setting leave the tick untouched.
            if (!(lvl instanceof ServerLevel level) || !Config.hazardsOn()) return; // Vanilla otherwise

            // Already in danger: stop this walk.
            if (VillagerHazards.inDanger(mob)) {
                // Setting the value cancels the original tick, and no halt or rescan happens on
                // this path.
                cir.setReturnValue(MoveToCommand.Status.STUCK);
                return;
            }

            BlockPos ahead = VillagerHazards.dangerAhead(level, mob, aimX, aimZ);
            if (ahead == null) return; // nothing in the way: Vanilla

            // Halts first and then rescans the hazard position before reporting STUCK, so the
            // villager already stands still when the walk ends.
            VillagerHazards.halt(mob);
            VillagerHazards.rescan(level, ahead);
            cir.setReturnValue(MoveToCommand.Status.STUCK);
        } catch (RuntimeException | LinkageError ignored) {
            // On failure, Vanilla walks on as before.
        }
    }
}
