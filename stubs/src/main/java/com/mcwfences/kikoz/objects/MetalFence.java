/* Stand-in for Macaw's Fences' metal fence (com.mcwfences.kikoz.objects.MetalFence): a plain block, known to the mod only by its class name. */
package com.mcwfences.kikoz.objects;

import net.minecraft.world.level.block.Block;

public class MetalFence extends Block {
    public MetalFence(Properties properties) {
        super(properties);
    }
}
