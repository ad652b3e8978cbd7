/* Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a 16x16 column view onto a level's blocks. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public int getMinSection() { return level.getMinBuildHeight() >> 4; }

    public int getSectionYFromSectionIndex(int index) { return getMinSection() + index; }

    /**
     * Builds new section views over the level on each call, unlike Minecraft, which returns the
     * chunk's stored section array.
     */
    public LevelChunkSection[] getSections() {
        int count = (level.getMaxBuildHeight() - level.getMinBuildHeight()) >> 4;
        LevelChunkSection[] out = new LevelChunkSection[count];
        for (int i = 0; i < count; i++) {
            out[i] = new LevelChunkSection(level, pos.getMinBlockX(), getSectionYFromSectionIndex(i) << 4, pos.getMinBlockZ());
        }
        return out;
    }
}
