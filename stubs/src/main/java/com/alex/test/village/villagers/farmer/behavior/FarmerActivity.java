/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.behavior.FarmerActivity: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.behavior;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.villagers.farmer.FarmerManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FarmerActivity extends WorkActivity {
    public boolean harvestCrop(Activity.Context ctx, FarmerManager.Job job) {
        ServerLevel level = ctx.level();
        BlockPos pos = job.target();
        if (!harvestBlock(ctx, pos)) return false;
        BlockPos soilPos = pos.below();
        BlockState soil = level.getBlockState(soilPos);
        if (soil.getBlock() instanceof FarmBlock) {
            FarmBlock.turnToDirt(ctx.npc(), soil, level, soilPos);
        }
        return true;
    }

    public boolean harvestCane(Activity.Context ctx, BlockPos base) {
        ServerLevel level = ctx.level();
        BlockState plant = level.getBlockState(base);
        boolean any = false;
        BlockPos p = base.above();
        while (level.getBlockState(p).getBlock() == plant.getBlock()) {
            any |= harvestBlock(ctx, p);
            p = p.above();
        }
        return any;
    }

    private boolean harvestBlock(Activity.Context ctx, BlockPos pos) {
        if (ctx.level().getBlockState(pos).isAir()) return false;
        ctx.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        return true;
    }
}
