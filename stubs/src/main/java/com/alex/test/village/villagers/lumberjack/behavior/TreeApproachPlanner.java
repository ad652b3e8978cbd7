/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.behavior.TreeApproachPlanner: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;

public final class TreeApproachPlanner {
    private TreeApproachPlanner() {}

    public static boolean isWalkable(BlockGetter level, BlockPos feet) {
        Block below = level.getBlockState(feet.below()).getBlock();
        if (below instanceof FenceBlock || below instanceof FenceGateBlock) return false;
        return level.getBlockState(feet).isAir() && !level.getBlockState(feet.below()).isAir();
    }
}
