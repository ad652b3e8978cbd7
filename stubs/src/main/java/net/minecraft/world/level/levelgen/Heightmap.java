/* Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: which blocks count for a column's top. */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /**
         * Tests the block's collision flag and the leaves tag, where Minecraft tests blocksMotion
         * and whether the block is a LeavesBlock.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> (s.getBlock().properties().hasCollision || !s.getFluidState().isEmpty()) && !s.is(BlockTags.LEAVES));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
