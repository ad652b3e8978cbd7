/* Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess: any chunk, loaded or in generation. */
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
