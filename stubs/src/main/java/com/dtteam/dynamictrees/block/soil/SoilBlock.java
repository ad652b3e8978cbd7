/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.block.soil.SoilBlock: a DT soil block standing on a primitive soil. */
package com.dtteam.dynamictrees.block.soil;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class SoilBlock extends Block {
    private final Block primitiveSoil;

    public SoilBlock(Block primitiveSoil, Block.Properties properties) {
        super(properties);
        this.primitiveSoil = primitiveSoil;
    }

    public BlockState getPrimitiveSoilState(BlockState currentSoilState) {
        return primitiveSoil.defaultBlockState();
    }
}
