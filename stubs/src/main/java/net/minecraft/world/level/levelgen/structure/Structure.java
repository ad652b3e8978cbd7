/* Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: a kind of generated structure. */
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
