/* Stand-in for the villages mod's com.alex.test.village.villagers.butcher.lead.LeadDoorways: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.butcher.lead;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class LeadDoorways {
    private LeadDoorways() {}

    public static boolean isDoorway(BlockState state) {
        return state.getBlock() instanceof FenceGateBlock;
    }
}
