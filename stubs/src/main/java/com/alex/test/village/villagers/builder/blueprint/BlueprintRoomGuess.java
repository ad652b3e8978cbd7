/* Stand-in for the villages mod's com.alex.test.village.villagers.builder.blueprint.BlueprintRoomGuess: only what ZenteTra Integrations uses
   (its nested Counts is a mixin target). */
package com.alex.test.village.villagers.builder.blueprint;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BlueprintRoomGuess {
    private BlueprintRoomGuess() {}

    public static final class Counts {
        int blocks;
        int fences;
        int gates;

        void add(BlockState state) {
            Block block = state.getBlock();
            blocks++;
            if (block instanceof FenceGateBlock) gates++;
            else if (block instanceof FenceBlock) fences++;
        }
    }
}
