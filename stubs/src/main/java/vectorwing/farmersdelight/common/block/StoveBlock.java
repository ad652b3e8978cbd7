/* Stand-in for Farmer's Delight's vectorwing.farmersdelight.common.block.StoveBlock: a plain block, known to the mod by its class name. */
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;

public class StoveBlock extends Block {
    public StoveBlock(Properties properties) {
        super(properties);
    }
}
