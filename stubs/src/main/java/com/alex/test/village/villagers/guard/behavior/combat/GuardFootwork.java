/* Stand-in for the villages mod's com.alex.test.village.villagers.guard.behavior.combat.GuardFootwork: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.guard.behavior.combat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class GuardFootwork {
    private GuardFootwork() {}

    public static boolean isPassable(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.isAir() || state.getBlock() instanceof FenceGateBlock;
    }
}
