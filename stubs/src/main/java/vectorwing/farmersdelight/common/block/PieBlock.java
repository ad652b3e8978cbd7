/* Stand-in for Farmer's Delight's vectorwing.farmersdelight.common.block.PieBlock: a whole pie placed as a block (ZenteTra Integrations matches it by class name). */
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;

public class PieBlock extends Block {
    public PieBlock(Properties properties) {
        super(properties);
    }
}
