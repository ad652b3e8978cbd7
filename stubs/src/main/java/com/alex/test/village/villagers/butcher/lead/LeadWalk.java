/* Stand-in for the villages mod's com.alex.test.village.villagers.butcher.lead.LeadWalk: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.butcher.lead;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.StairBlock;

public final class LeadWalk {
    private LeadWalk() {}

    public static boolean isStairAt(BlockGetter level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof StairBlock;
    }
}
