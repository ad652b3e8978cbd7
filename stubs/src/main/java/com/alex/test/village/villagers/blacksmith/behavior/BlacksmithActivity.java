/* Stand-in for the villages mod's com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.blacksmith.behavior;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.villagers.blacksmith.ForgeOrderBook;
import com.alex.test.village.villagers.blacksmith.ForgeRecycling;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.BlastFurnaceBlock;

public class BlacksmithActivity extends WorkActivity {
    public record OrderInfo(int output, Map<Item, Integer> inputs, int level, boolean needsBlastFurnace) {}

    private BlockPos station;
    private int workTimer;

    public static OrderInfo orderInfo(Item item) {
        ForgeRecycling.Salvage s = ForgeRecycling.salvageOf(item);
        if (s == null) return null;
        return new OrderInfo(1, Map.of(s.material(), s.count()), ForgeOrderBook.tierOf(item), false);
    }

    private void beginStationWork(Activity.Context ctx) {
        if (station == null) return;
        Object block = ctx.level().getBlockState(station).getBlock();
        workTimer = block instanceof BlastFurnaceBlock ? 100 : 200;
    }

    public static final class Offline {
        private final Activity.Context ctx;
        private final BlockPos furnacePos;

        public Offline(Activity.Context ctx, BlockPos furnacePos) {
            this.ctx = ctx;
            this.furnacePos = furnacePos;
        }

        int smeltTicks(int items) {
            BlockPos furnace = furnacePos;
            if (furnace == null) return 0;
            Object block = ctx.level().getBlockState(furnace).getBlock();
            return items * (block instanceof BlastFurnaceBlock ? 100 : 200);
        }
    }
}
