/* Stand-in for the villages mod's com.alex.test.village.economy.away.jobs.FarmerAway: only what ZenteTra Integrations uses
   (its nested Shift is a mixin target). */
package com.alex.test.village.economy.away.jobs;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.economy.away.AwayFarm;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FarmerAway {
    private FarmerAway() {}

    /** One farmer's away shift: what he harvests goes into the shift's yield. */
    public static final class Shift {
        private final NpcEntity npc;
        private final Map<Item, Double> yield = new HashMap<>();

        public Shift(NpcEntity npc) {
            this.npc = npc;
        }

        public Map<Item, Double> yield() {
            return yield;
        }

        public void harvest(AwayFarm farm, AwayFarm.Plot plot, ItemStack tool) {
            Map<Item, Double> drops = farm.drops(plot.state(), plot.pos(), tool, npc);
            drops.forEach((item, n) -> yield.merge(item, n, Double::sum));
            plot.harvest();
            plot.toDirt();
        }
    }
}
