/* Stand-in for the villages mod's com.alex.test.village.building.Building: a room of the village,
   with its bounds, door, and functional blocks. */
package com.alex.test.village.building;

import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public abstract class Building {
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int minZ;
    private int maxZ;
    private BlockPos doorPos;
    private boolean valid = true;
    protected final Set<BlockPos> functionalBlocks = new HashSet<>();

    protected Building() {
    }

    public void setBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public BlockPos getDoorPos() { return doorPos; }
    public void setDoorPos(BlockPos doorPos) { this.doorPos = doorPos; }
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public Set<BlockPos> getFunctionalBlocks() { return functionalBlocks; }

    public boolean contains(BlockPos pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    protected boolean isFunctionalBlockAccessibleFromRoom(BlockPos pos) {
        return contains(pos);
    }

    public boolean scanFunctionalBlocks(ServerLevel level) {
        return !functionalBlocks.isEmpty();
    }

    /** Each block inside the bounds that is not air, for the rooms' scans. */
    protected void forEachBlock(ServerLevel level, java.util.function.BiConsumer<BlockPos, net.minecraft.world.level.block.state.BlockState> f) {
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
                    if (!s.isAir()) f.accept(p, s);
                }
    }

    public BlockPos getWalkTargetBeside(BlockPos target, NavGraph graph, BlockPos from) {
        if (graph == null) return null;
        NavNode best = null;
        double bestDist = Double.MAX_VALUE;
        for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            NavNode n = graph.nodeAt(target.offset(d[0], 0, d[1]));
            if (n == null) continue;
            double dist = from == null ? 0 : n.feetPos().distSqr(from);
            if (dist < bestDist) {
                bestDist = dist;
                best = n;
            }
        }
        return best == null ? null : best.feetPos();
    }
}
