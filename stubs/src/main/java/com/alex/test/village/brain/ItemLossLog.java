/* Stand-in for the villages mod's com.alex.test.village.brain.ItemLossLog: drops an item a villager
   could not keep and notes why. */
package com.alex.test.village.brain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public final class ItemLossLog {
    private ItemLossLog() {
    }

    public static void pop(Activity.Context ctx, BlockPos pos, ItemStack stack, String why) {
        if (ctx != null && ctx.npc() != null) ctx.npc().spawnAtLocation(stack);
        if (ctx != null && ctx.brain() != null) ctx.brain().diary().log("LOST " + stack + " at " + pos + ": " + why);
    }
}
