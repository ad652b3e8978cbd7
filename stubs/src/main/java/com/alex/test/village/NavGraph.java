/* Stand-in for the villages mod's com.alex.test.village.NavGraph: the village's walkable spots and
   the block tests that decide them. */
package com.alex.test.village;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class NavGraph {
    private final Map<BlockPos, NavNode> nodes = new HashMap<>();

    public NavNode nodeAt(int x, int y, int z) {
        return nodes.get(new BlockPos(x, y, z));
    }

    public NavNode nodeAt(BlockPos pos) {
        return nodes.get(pos);
    }

    public void add(NavNode node) {
        nodes.put(node.feetPos(), node);
    }

    public void link(NavNode a, NavNode b) {
        if (!a.neighbours().contains(b)) a.neighbours().add(b);
        if (!b.neighbours().contains(a)) b.neighbours().add(a);
    }

    /** Whether a mob can stand on top of the block at (x, y, z). */
    public static boolean isSolidSurface(Level level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        if (block instanceof FenceBlock || block instanceof FenceGateBlock) return false;
        return !state.getCollisionShape(level, pos).isEmpty();
    }

    /** Whether a mob's body fits in the block at (x, y, z); an open gate lets it through. */
    public static boolean isPassable(Level level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof FenceGateBlock) {
            return state.hasProperty(BlockStateProperties.OPEN) && state.getValue(BlockStateProperties.OPEN);
        }
        return state.getCollisionShape(level, pos).isEmpty();
    }

    public static boolean isStairAt(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof StairBlock;
    }
}
