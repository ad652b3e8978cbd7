/* Stand-in for the villages mod's com.alex.test.village.RouteDoorHandler: opens and closes the
   gates on a villager's route. */
package com.alex.test.village;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class RouteDoorHandler {
    private RouteDoorHandler() {
    }

    public static boolean isDoor(BlockState state) {
        return state.getBlock() instanceof FenceGateBlock;
    }

    public static void setOpen(ServerLevel level, BlockPos pos, boolean open, PathfinderMob mob) {
        BlockState state = level.getBlockState(pos);
        if (!isDoor(state) || !state.hasProperty(BlockStateProperties.OPEN)
                || state.getValue(BlockStateProperties.OPEN) == open) {
            return;
        }
        level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, open), 10);
    }
}
