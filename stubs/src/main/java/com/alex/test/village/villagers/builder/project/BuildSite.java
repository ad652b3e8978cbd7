/* Stand-in for the villages mod's com.alex.test.village.villagers.builder.project.BuildSite: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.builder.project;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class BuildSite {
    private BuildSite() {}

    public static boolean isDirtLike(BlockState state) {
        return state.is(BlockTags.DIRT);
    }
}
