/* Stand-in for the villages mod's com.alex.test.village.brain.EatActivity: a villager eats from its
   pack, leaving aside what it must keep. */
package com.alex.test.village.brain;

public class EatActivity extends WorkActivity {

    public static int[] setAside(Activity.Context ctx) {
        return new int[ctx.npc().getInventory().getSlots().length];
    }
}
