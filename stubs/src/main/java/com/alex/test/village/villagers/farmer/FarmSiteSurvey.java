/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.FarmSiteSurvey: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class FarmSiteSurvey {
    private FarmSiteSurvey() {}

    public static boolean isFenceLike(BlockState state) {
        Block block = state.getBlock();
        return block instanceof FenceBlock || block instanceof FenceGateBlock;
    }

    public static boolean isOpenFieldGround(BlockState state) {
        return state.is(Blocks.FARMLAND) || state.is(Blocks.DIRT);
    }
}
