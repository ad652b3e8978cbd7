/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.behavior.ChopTreeActivity: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack.behavior;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.villagers.lumberjack.LumberjackBalance;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChopTreeActivity extends WorkActivity {
    private final TreeStructure tree;
    private double logChance = 1.0;
    private int logsCollected;
    private int chopTicks;
    private TreeStructure remaining;

    public ChopTreeActivity(TreeStructure tree) {
        this.tree = tree;
    }

    private void start(Activity.Context ctx) {
        chopTicks = LumberjackBalance.chopTicks(tree.logs().size(), tree.twoByTwo(), 1.0);
    }

    /** One cut: the village is asked first whether the tree is still safe to cut; false (no cut) stops the chop. */
    private boolean cut(Activity.Context ctx, BlockPos pos, List<ItemStack> footPile) {
        if (!ctx.mgr().isTreeStructureStillSafe(tree)) return false;
        takeLog(ctx, pos, ctx.level().getBlockState(pos), footPile);
        return true;
    }

    private void takeLog(Activity.Context ctx, BlockPos pos, BlockState state, List<ItemStack> footPile) {
        ctx.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (ctx.level().random.nextDouble() < logChance) {
            footPile.add(new ItemStack(state.getBlock().asItem()));
            logsCollected++;
        }
    }

    private void prepareCleanup(Activity.Context ctx) {
        remaining = ctx.mgr().inspectTree(tree.base());
    }

    private int plantSpot(Activity.Context ctx, BlockState sapling, Collection<BlockPos> spot, BlockPos anchor) {
        int planted = 0;
        for (BlockPos p : spot) {
            if (ctx.level().getBlockState(p).isAir()) {
                ctx.level().setBlock(p, sapling, 3);
                planted++;
            }
        }
        return planted;
    }
}
