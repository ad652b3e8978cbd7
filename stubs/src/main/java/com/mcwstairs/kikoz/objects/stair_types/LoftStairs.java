/* Stand-in for Macaw's Stairs' loft stairs (com.mcwstairs.kikoz.objects.stair_types.LoftStairs): a plain block, known to the mod only by its class name. */
package com.mcwstairs.kikoz.objects.stair_types;

import net.minecraft.world.level.block.Block;

public class LoftStairs extends Block {
    public LoftStairs(Properties properties) {
        super(properties);
    }
}
