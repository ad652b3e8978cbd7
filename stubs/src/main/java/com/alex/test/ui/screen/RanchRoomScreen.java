/* Stand-in for the villages mod's com.alex.test.ui.screen.RanchRoomScreen: only the block tests the mod hooks. */
package com.alex.test.ui.screen;

import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class RanchRoomScreen {
    private RanchRoomScreen() {
    }

    static boolean isFence(BlockState state) {
        return state.getBlock() instanceof FenceBlock || state.getBlock() instanceof FenceGateBlock;
    }

    static boolean halfStep(BlockState state) {
        return state.getBlock() instanceof StairBlock;
    }
}
