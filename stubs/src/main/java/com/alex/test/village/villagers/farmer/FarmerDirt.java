/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.FarmerDirt: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class FarmerDirt {
    private FarmerDirt() {}

    public static boolean isDirtLike(BlockState state) {
        return state.is(BlockTags.DIRT);
    }
}
