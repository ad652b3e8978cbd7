/* Stand-in for the villages mod's com.alex.test.village.villagers.builder.copy.NaturalBlocks: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.builder.copy;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class NaturalBlocks {
    private NaturalBlocks() {}

    public static boolean isSoil(BlockState state) {
        return state.is(BlockTags.DIRT);
    }
}
