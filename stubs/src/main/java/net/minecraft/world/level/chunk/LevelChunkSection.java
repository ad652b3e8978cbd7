/* Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: a 16x16x16 view onto a level's blocks. */
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final int x0;
    private final int y0;
    private final int z0;

    public LevelChunkSection(Level level, int x0, int y0, int z0) {
        this.level = level;
        this.x0 = x0;
        this.y0 = y0;
        this.z0 = z0;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x0 + x, y0 + y, z0 + z));
    }

    private boolean inside(BlockPos p) {
        return p.getX() >= x0 && p.getX() < x0 + 16 && p.getY() >= y0 && p.getY() < y0 + 16
                && p.getZ() >= z0 && p.getZ() < z0 + 16;
    }

    /**
     * Any stored entry inside the section counts as non-air here, whatever its state; Minecraft
     * checks its count of non-air blocks.
     */
    public boolean hasOnlyAir() {
        for (BlockPos p : level.blocks().keySet()) if (inside(p)) return false;
        return true;
    }

    /** Whether any state present in the section (air included while some cell is empty) passes the test. */
    public boolean maybeHas(Predicate<BlockState> test) {
        int filled = 0;
        for (Map.Entry<BlockPos, BlockState> e : level.blocks().entrySet()) {
            if (!inside(e.getKey())) continue;
            filled++;
            if (test.test(e.getValue())) return true;
        }
        return filled < 4096 && test.test(Blocks.AIR.defaultBlockState());
    }
}
