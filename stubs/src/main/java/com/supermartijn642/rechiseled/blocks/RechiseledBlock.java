/* Stand-in for Rechiseled's com.supermartijn642.rechiseled.blocks.RechiseledBlock: a chiseled variant of a block
   (ZenteTra Integrations knows Rechiseled's blocks by their package). */
package com.supermartijn642.rechiseled.blocks;

import net.minecraft.world.level.block.Block;

public class RechiseledBlock extends Block {
    public RechiseledBlock(Properties properties) {
        super(properties);
    }
}
