/* Stand-in for Minecraft's net.minecraft.world.level.LevelReader: block reads plus loaded-chunk questions. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    boolean hasChunk(int chunkX, int chunkZ);

    default boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    default boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }
}
