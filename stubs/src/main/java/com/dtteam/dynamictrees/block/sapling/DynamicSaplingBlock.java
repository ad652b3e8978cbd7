/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.block.sapling.DynamicSaplingBlock: a species' sapling;
   bonemeal grows it into the smallest tree, a radius-1 branch on rooty soil. */
package com.dtteam.dynamictrees.block.sapling;

import com.dtteam.dynamictrees.block.soil.SoilBlock;
import com.dtteam.dynamictrees.tree.species.Species;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class DynamicSaplingBlock extends Block implements BonemealableBlock {
    private Species species;
    private SoilBlock rootySoil;

    public DynamicSaplingBlock(Block.Properties properties) {
        super(properties);
    }

    public Species getSpecies() {
        return species;
    }

    /** The species it grows, and the rooty soil its tree stands on. */
    public void setSpecies(Species species, SoilBlock rootySoil) {
        this.species = species;
        this.rootySoil = rootySoil;
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return species != null && species.getFamily() != null && species.getFamily().getBranch().isPresent();
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Bonemeal always succeeds in this stub, whereas in Dynamic Trees the species decides
        // whether the sapling grows.
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        if (!isValidBonemealTarget(level, pos, state)) return;
        level.setBlock(pos, species.getFamily().getBranch().get().defaultBlockState(), 3);
        if (rootySoil != null) level.setBlock(pos.below(), rootySoil.defaultBlockState(), 3);
    }
}
