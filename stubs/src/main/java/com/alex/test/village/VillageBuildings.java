/* Stand-in for the villages mod's com.alex.test.village.VillageBuildings: block tests used when
   finding the village's buildings; only the gate test the mod hooks. */
package com.alex.test.village;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;

public final class VillageBuildings {
    private VillageBuildings() {
    }

    /** Whether the block at pos is a gate (its lower half, when the gate is two tall). */
    public static boolean isGateBase(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof FenceGateBlock;
    }
}
