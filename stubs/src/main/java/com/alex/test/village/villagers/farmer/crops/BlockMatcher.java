/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.BlockMatcher: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.block.Block;

public interface BlockMatcher {
    boolean matches(Block block);

    Optional<Block> representative();

    record Single(Block block) implements BlockMatcher {
        @Override
        public boolean matches(Block other) {
            return block == other;
        }

        @Override
        public Optional<Block> representative() {
            return Optional.ofNullable(block);
        }
    }

    record AnyOf(List<BlockMatcher> options) implements BlockMatcher {
        @Override
        public boolean matches(Block other) {
            for (BlockMatcher m : options) {
                if (m.matches(other)) return true;
            }
            return false;
        }

        @Override
        public Optional<Block> representative() {
            for (BlockMatcher m : options) {
                Optional<Block> b = m.representative();
                if (b.isPresent()) return b;
            }
            return Optional.empty();
        }
    }
}
