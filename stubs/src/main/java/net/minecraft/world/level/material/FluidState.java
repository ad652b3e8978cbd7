/* Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the fluid in a block. */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return fluid.builtInRegistryHolder().is(tag); }
}
