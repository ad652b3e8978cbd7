/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.block.leaves.DynamicLeavesBlock. */
package com.dtteam.dynamictrees.block.leaves;

import net.minecraft.world.level.block.Block;

public class DynamicLeavesBlock extends Block {
    public DynamicLeavesBlock(Block.Properties properties) {
        super(properties);
    }
}
