/* Stand-in for the villages mod's com.alex.test.village.villagers.butcher.lead.RanchGateGuard: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.butcher.lead;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class RanchGateGuard {
    private RanchGateGuard() {}

    public static boolean isGateBase(BlockState state) {
        return state.getBlock() instanceof FenceGateBlock;
    }
}
