/* Stand-in for the villages mod's com.alex.test.village.LadderLeg: a climb between two nav levels;
   only the stair test the mod hooks. */
package com.alex.test.village;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.StairBlock;

public class LadderLeg {
    static BlockPos landingFor(Level level, BlockPos top) {
        return level.getBlockState(top).getBlock() instanceof StairBlock ? top.above() : top;
    }
}
