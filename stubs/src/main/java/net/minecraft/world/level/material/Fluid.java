/* Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a registered fluid kind. */
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class Fluid {
    private final Holder.Reference<Fluid> builtInRegistryHolder = BuiltInRegistries.FLUID.createIntrusiveHolder(this);

    /**
     * Gives a new state on each call, unlike Minecraft's single stored default state.
     */
    public FluidState defaultFluidState() { return new FluidState(this); }

    public Holder.Reference<Fluid> builtInRegistryHolder() { return builtInRegistryHolder; }
}
