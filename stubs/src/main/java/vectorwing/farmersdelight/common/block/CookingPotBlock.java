/* Stand-in for Farmer's Delight's vectorwing.farmersdelight.common.block.CookingPotBlock: a cooking pot placed in a kitchen (ZenteTra Integrations matches it by class name). */
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;

public class CookingPotBlock extends Block {
    public CookingPotBlock(Properties properties) {
        super(properties);
    }
}
