/* Stand-in for Minecraft's net.minecraft.server.level.ServerChunkCache: hands out loaded chunks only. */
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** Typed as ChunkAccess so that the mod's `instanceof LevelChunk chunk` test compiles under Java 17. */
    public ChunkAccess getChunkNow(int chunkX, int chunkZ) {
        return level.hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }
}
