/* Stand-in for the villages mod's com.alex.test.village.building.EnclosureScanner: finds fenced
   areas; only the fence test the mod hooks. */
package com.alex.test.village.building;

import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class EnclosureScanner {
    private EnclosureScanner() {
    }

    public static boolean isFenceLike(BlockState state) {
        return state.getBlock() instanceof FenceBlock || state.getBlock() instanceof FenceGateBlock;
    }
}
