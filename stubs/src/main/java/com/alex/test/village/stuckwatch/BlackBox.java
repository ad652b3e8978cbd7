/* Stand-in for the villages mod's com.alex.test.village.stuckwatch.BlackBox: records what a stuck
   villager stood by; only the gate test the mod hooks. */
package com.alex.test.village.stuckwatch;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BlackBox {
    private BlackBox() {
    }

    /** A short label for the kind of block a villager got stuck at. */
    public static String kindOf(BlockState state) {
        return state.getBlock() instanceof FenceGateBlock ? "gate" : "block";
    }
}
