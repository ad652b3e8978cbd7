/* Stand-in for Farmer's Delight's vectorwing.farmersdelight.common.block.CuttingBoardBlock: a cutting board placed in a kitchen (ZenteTra Integrations matches it by class name). */
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;

public class CuttingBoardBlock extends Block {
    public CuttingBoardBlock(Properties properties) {
        super(properties);
    }
}
