/* Stand-in for the villages mod's com.alex.test.village.building.RoomScanner: reads a room's
   blocks; only the doorway and stair tests the mod hooks. */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;

public final class RoomScanner {
    private RoomScanner() {
    }

    public static boolean isDoorway(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof FenceGateBlock;
    }

    public static boolean isStairAt(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof StairBlock;
    }
}
