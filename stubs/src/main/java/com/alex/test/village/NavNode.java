/* Stand-in for the villages mod's com.alex.test.village.NavNode: one standing spot of the village
   navigation graph. */
package com.alex.test.village;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;

public class NavNode {
    public final int x;
    public final int y;
    public final int z;
    public final Block surfaceBlock;
    public final boolean waterDrop;
    private final List<NavNode> neighbours = new ArrayList<>();

    public NavNode(int x, int y, int z, Block surfaceBlock, boolean waterDrop) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.surfaceBlock = surfaceBlock;
        this.waterDrop = waterDrop;
    }

    /** A node at the feet position (x, y, z), standing on the block below; null where one cannot stand. */
    public static NavNode makeNode(Level level, int x, int y, int z) {
        Block surface = level.getBlockState(new BlockPos(x, y - 1, z)).getBlock();
        if (surface instanceof FenceGateBlock) return null;
        if (!NavGraph.isSolidSurface(level, x, y - 1, z) || !NavGraph.isPassable(level, x, y, z)) return null;
        return new NavNode(x, y, z, surface, false);
    }

    public BlockPos feetPos() { return new BlockPos(x, y, z); }
    public List<NavNode> neighbours() { return neighbours; }
    public int degree() { return neighbours.size(); }

    public boolean isAvoidedSurface() {
        return waterDrop || surfaceBlock == Blocks.CRAFTING_TABLE;
    }

    public boolean isRoutable() {
        return !isAvoidedSurface();
    }
}
