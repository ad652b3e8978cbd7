/* Stand-in for Macaw's Fences' double gate (com.mcwfences.kikoz.objects.DoubleGate): a block known to the mod only by its class name, facing a way and open or shut (shut when placed); fenceGate (reached by reflection) opens or shuts the gate block at a position. */
package com.mcwfences.kikoz.objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class DoubleGate extends Block {
    public DoubleGate(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HorizontalDirectionalBlock.FACING, BlockStateProperties.OPEN);
    }

    public void fenceGate(Level level, BlockPos pos, boolean open, Direction facing) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() == this) {
            level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, open).setValue(HorizontalDirectionalBlock.FACING, facing), 10);
        }
    }
}
