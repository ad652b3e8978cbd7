/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.block.sapling.DynamicSaplingBlock. */
package com.dtteam.dynamictrees.block.sapling;

import net.minecraft.world.level.block.Block;

public class DynamicSaplingBlock extends Block {
    public DynamicSaplingBlock(Block.Properties properties) {
        super(properties);
    }
}
