/* Stand-in for the villages mod's com.alex.test.village.FollowWalk: walks a mob toward an aim point
   along a route; only the parts the mod hooks. */
package com.alex.test.village;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;

public class FollowWalk implements MoveToCommand {
    private double aimX;
    private double aimY;
    private double aimZ;
    private final double speed;

    public FollowWalk(double aimX, double aimY, double aimZ, double speed) {
        this.aimX = aimX;
        this.aimY = aimY;
        this.aimZ = aimZ;
        this.speed = speed;
    }

    @Override
    public MoveToCommand.Status tick(PathfinderMob mob) {
        double dx = aimX - mob.getX();
        double dz = aimZ - mob.getZ();
        if (dx * dx + dz * dz < 0.25) return MoveToCommand.Status.ARRIVED;
        mob.getMoveControl().setWantedPosition(aimX, aimY, aimZ, speed);
        return MoveToCommand.Status.RUNNING;
    }

    /** Whether the blocks beside a step are stairs (a half step up). */
    static boolean halfStepSides(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof StairBlock;
    }

    /** Nudges a mob that bumps into something on its way. */
    static class Bump {
        boolean doorway(Level level, BlockPos pos) {
            return level.getBlockState(pos).getBlock() instanceof FenceGateBlock;
        }
    }
}
