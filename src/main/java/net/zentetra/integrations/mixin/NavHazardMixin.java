/*
 * Narrows two NavGraph block tests after they return. isSolidSurface and isPassable turn from true
 * to false when the hazard setting is on and VillagerHazards reports the block state at x, y, z as
 * a hot floor or a hot space. Only true answers are overridden, so these injects can make paths
 * stricter but never open new ones. require = 0 lets loading continue if either signature is
 * missing.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.NavGraph;

import net.minecraft.world.level.Level;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.compat.safety.VillagerHazards;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Keep villager paths off hot blocks: {@link NavGraph}'s {@code isSolidSurface} and {@code isPassable}
 * report false for blocks {@link VillagerHazards} names as a hot floor or hot space. Gated by
 * {@link Config#hazardsOn()} and guarded, so it's inert if a mod is absent.
 */
@Mixin(value = NavGraph.class, remap = false)
abstract class NavHazardMixin {

    /** Hot floor → not a walkable surface. */
    @Inject(method = "isSolidSurface(Lnet/minecraft/world/level/Level;III)Z", at = @At("RETURN"),
            cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$notHotFloor(Level level, int x, int y, int z,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // Returns before the try when the answer is already false, so the block lookup is only
        // paid for positions the graph would otherwise accept.
        if (!cir.getReturnValueZ()) return;
        try {
            // The hazard test reads the state at exactly the coordinates being tested; a lookup
            // failure leaves the surface walkable.
            if (Config.hazardsOn() && VillagerHazards.hotFloor(level.getBlockState(new net.minecraft.core.BlockPos(x, y, z)))) {
                cir.setReturnValue(false);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /** Hot space → not passable. */
    @Inject(method = "isPassable(Lnet/minecraft/world/level/Level;III)Z", at = @At("RETURN"),
            cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$notHotSpace(Level level, int x, int y, int z,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // Same early exit as the surface check, applied to the space a villager would move
        // through.
        if (!cir.getReturnValueZ()) return;
        try {
            if (Config.hazardsOn() && VillagerHazards.hotSpace(level.getBlockState(new net.minecraft.core.BlockPos(x, y, z)))) {
                // Any failure in the lookup leaves the position passable.
                cir.setReturnValue(false);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
