/* Stand-in for the villages mod's com.alex.test.village.FollowRoute: a mob following a route of
   nav nodes; only the gate and stair tests the mod hooks. */
package com.alex.test.village;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;

public class FollowRoute {
    private final List<NavNode> route = new ArrayList<>();

    public FollowRoute(List<NavNode> route) {
        this.route.addAll(route);
    }

    public List<NavNode> route() { return route; }

    static boolean logGateHop(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof FenceGateBlock;
    }

    static boolean isStairAt(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof StairBlock;
    }
}
