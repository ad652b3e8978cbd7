/* Stand-in for the villages mod's com.alex.test.village.brain.DepositActivity: carries a villager's
   pack to storage, keeping some items per slot. */
package com.alex.test.village.brain;

public class DepositActivity extends WorkActivity {

    public static int[] keptPerSlot(Activity.Context ctx) {
        return new int[ctx.npc().getInventory().getSlots().length];
    }
}
