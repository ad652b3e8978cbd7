/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.block.branch.TrunkShellBlock: the shell around a thick trunk. */
package com.dtteam.dynamictrees.block.branch;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TrunkShellBlock extends Block {
    public TrunkShellBlock(Block.Properties properties) {
        super(properties);
    }

    /**
     * Always null in this stub; Dynamic Trees' version finds the branch at the trunk's core.
     */
    public ShellMuse getMuse(BlockGetter level, BlockPos pos) {
        return null;
    }

    public record ShellMuse(BlockState state, BlockPos pos) {
    }
}
