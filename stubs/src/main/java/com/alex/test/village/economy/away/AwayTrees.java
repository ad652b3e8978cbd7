/* Stand-in for the villages mod's com.alex.test.village.economy.away.AwayTrees: trees felled and
   replanted while a village was unloaded. */
package com.alex.test.village.economy.away;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

public class AwayTrees {
    /** One felled tree and the sapling put back in its place. */
    public static class Fell {
        private final BlockPos base;
        private final Block sapling;

        public Fell(BlockPos base, Block sapling) {
            this.base = base;
            this.sapling = sapling;
        }

        public BlockPos base() { return base; }
        public Block sapling() { return sapling; }

        public void plant(ServerLevel level, List<BlockPos> spots) {
            if (sapling == null) return;
            for (BlockPos p : spots) level.setBlock(p, sapling.defaultBlockState(), 3);
        }
    }
}
