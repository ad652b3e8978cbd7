/* Stand-in for Macaw's Fences' double gate (com.mcwfences.kikoz.objects.DoubleGate): a plain block, known to the mod only by its class name. */
package com.mcwfences.kikoz.objects;

import net.minecraft.world.level.block.Block;

public class DoubleGate extends Block {
    public DoubleGate(Properties properties) {
        super(properties);
    }
}
