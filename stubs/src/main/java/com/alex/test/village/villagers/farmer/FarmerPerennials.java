/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.FarmerPerennials: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class FarmerPerennials {
    private FarmerPerennials() {}

    public static boolean isPassable(BlockState state) {
        return state.isAir() || state.getBlock() instanceof FenceGateBlock;
    }
}
