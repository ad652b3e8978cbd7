/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.tree.TreeHelper: guesses the species of the tree at a spot. */
package com.dtteam.dynamictrees.tree;

import com.dtteam.dynamictrees.block.branch.BranchBlock;
import com.dtteam.dynamictrees.tree.species.Species;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

public final class TreeHelper {
    private TreeHelper() {
    }

    public static Species getBestGuessSpecies(LevelAccessor level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof BranchBlock b && b.getFamily() != null
                ? b.getFamily().getCommonSpecies() : Species.NULL_SPECIES;
    }
}
