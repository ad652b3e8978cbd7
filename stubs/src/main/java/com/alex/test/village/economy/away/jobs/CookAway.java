/* Stand-in for the villages mod's com.alex.test.village.economy.away.jobs.CookAway: only what ZenteTra Integrations uses
   (its nested Shift is a mixin target). */
package com.alex.test.village.economy.away.jobs;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.villagers.cook.CookPlanner;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public final class CookAway {
    private CookAway() {}

    /** One cook's away shift over a counted stock. */
    public static final class Shift {
        private final NpcEntity npc;
        private final VillageManager village;
        private final Map<Item, Integer> stock;

        public Shift(NpcEntity npc, VillageManager village, Map<Item, Integer> stock) {
            this.npc = npc;
            this.village = village;
            this.stock = new HashMap<>(stock);
        }

        CookPlanner.Pantry pantry() {
            return new CookPlanner.Pantry(stock).forVillage(village);
        }

        /** Cooks the plan's batches the pantry covers; returns the dishes made. */
        int cook(CookPlanner.Plan plan, CookPlanner.Pantry p) {
            int batches = plan.batches();
            for (Map.Entry<Item, Integer> e : plan.recipe().inputsPerBatch().entrySet()) {
                batches = Math.min(batches, p.count(e.getKey()) / Math.max(1, e.getValue()));
            }
            if (batches <= 0) return 0;
            for (Map.Entry<Item, Integer> e : plan.recipe().inputsPerBatch().entrySet()) {
                stock.merge(e.getKey(), -e.getValue() * batches, Integer::sum);
            }
            int made = batches * plan.recipe().outputPerBatch();
            stock.merge(plan.recipe().result(), made, Integer::sum);
            return made;
        }
    }
}
