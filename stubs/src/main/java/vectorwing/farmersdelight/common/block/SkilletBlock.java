/* Stand-in for Farmer's Delight's vectorwing.farmersdelight.common.block.SkilletBlock: a skillet placed in a kitchen (ZenteTra Integrations matches it by class name). */
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;

public class SkilletBlock extends Block {
    public SkilletBlock(Properties properties) {
        super(properties);
    }
}
