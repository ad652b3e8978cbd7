/* Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: the vanilla fluids. */
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Plain Fluid objects here, without Minecraft's flowing variants.
 */
public class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid());
    public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, "water", new Fluid());
    public static final Fluid LAVA = Registry.register(BuiltInRegistries.FLUID, "lava", new Fluid());
}
