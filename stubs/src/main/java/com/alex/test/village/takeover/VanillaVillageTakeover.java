/* Stand-in for the villages mod's com.alex.test.village.takeover.VanillaVillageTakeover: adopts a
   vanilla village; only the fence test the mod hooks. */
package com.alex.test.village.takeover;

import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class VanillaVillageTakeover {
    private VanillaVillageTakeover() {
    }

    public static boolean isFenceLike(BlockState state) {
        return state.getBlock() instanceof FenceBlock || state.getBlock() instanceof FenceGateBlock;
    }
}
