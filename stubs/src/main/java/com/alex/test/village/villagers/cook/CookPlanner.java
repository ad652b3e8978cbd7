/* Stand-in for the villages mod's com.alex.test.village.villagers.cook.CookPlanner: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.cook;

import com.alex.test.village.VillageManager;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.KitchenStations;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class CookPlanner {
    private CookPlanner() {}

    /** What the cook can reach: counted items, what he carries himself, and the village's open orders. */
    public static class Pantry {
        private final Map<Item, Integer> counts;
        private final Map<Item, Integer> held = new HashMap<>();
        private final List<StockReserves.Want> orders = new ArrayList<>();
        private int villagers;

        public Pantry(Map<Item, Integer> counts) {
            this.counts = new HashMap<>(counts);
        }

        public Pantry forVillage(VillageManager village) {
            this.villagers = village == null ? 0 : village.getVillagers().size();
            return this;
        }

        public int count(Item item) {
            return counts.getOrDefault(item, 0);
        }

        public int count(TagKey<Item> tag) {
            int n = 0;
            for (Map.Entry<Item, Integer> e : counts.entrySet()) {
                if (e.getKey().builtInRegistryHolder().is(tag)) n += e.getValue();
            }
            return n;
        }

        public void add(Item item, int count) {
            if (count > 0) counts.merge(item, count, Integer::sum);
        }

        public void hold(Item item, int count) {
            if (count > 0) held.merge(item, count, Integer::sum);
        }

        public List<StockReserves.Want> orders() {
            return orders;
        }

        public int villagers() {
            return villagers;
        }

        public int spareCane() {
            return count(Items.SUGAR_CANE);
        }

        public Pantry withoutHeld() {
            Map<Item, Integer> left = new HashMap<>(counts);
            held.forEach((item, n) -> left.merge(item, -n, Integer::sum));
            left.replaceAll((item, n) -> Math.max(0, n));
            Pantry p = new Pantry(left);
            p.orders.addAll(orders);
            p.villagers = villagers;
            return p;
        }
    }

    public record Plan(CookActivity.Recipe recipe, KitchenBuilding.HeatSource heat, int batches,
                       StockReserves.Want order) {
        public Plan(CookActivity.Recipe recipe, KitchenBuilding.HeatSource heat, int batches) {
            this(recipe, heat, batches, null);
        }
    }

    public static int deficit(Pantry pantry, CookSettings settings, CookActivity.Recipe recipe) {
        return Math.max(0, settings.stockTarget(recipe.result()) - pantry.count(recipe.result()));
    }

    public static boolean hasInputs(Pantry pantry, CookSettings settings, CookActivity.Recipe recipe, boolean forOrder) {
        for (Map.Entry<Item, Integer> e : recipe.inputsPerBatch().entrySet()) {
            if (pantry.count(e.getKey()) < e.getValue()) return false;
        }
        return true;
    }

    public static int wantedBatches(Pantry pantry, CookSettings settings, CookActivity.Recipe recipe) {
        int per = Math.max(1, recipe.outputPerBatch());
        return (deficit(pantry, settings, recipe) + per - 1) / per;
    }

    /** Whether the kitchen can make the recipe now from the pantry, for an order (ordered itself or not). */
    public static boolean isOrderCandidate(KitchenStations kitchen, Pantry pantry, CookSettings settings,
                                           CookActivity.Recipe recipe, int level) {
        return hasInputs(pantry, settings, recipe, true);
    }

    public static Plan chooseOrder(KitchenStations kitchen, Pantry pantry, CookSettings settings, int level,
                                   Set<Item> skip) {
        for (StockReserves.Want w : pantry.orders()) {
            if (skip != null && skip.contains(w.item())) continue;
            for (CookActivity.Recipe r : CookActivity.recipes()) {
                if (r.result() != w.item() || !isOrderCandidate(kitchen, pantry, settings, r, level)) continue;
                KitchenBuilding.HeatSource heat = r.needsFurnace()
                        ? pickHeat(kitchen, r, fuelSmelts(pantry, settings, r, 1) >= 1.0) : null;
                if (r.needsFurnace() && heat == null) continue;
                int per = Math.max(1, r.outputPerBatch());
                return new Plan(r, heat, Math.max(1, (w.units() + per - 1) / per), w);
            }
        }
        return null;
    }

    public static Plan plan(KitchenStations kitchen, Pantry pantry, CookSettings settings, int level) {
        Plan order = chooseOrder(kitchen, pantry, settings, level, Set.of());
        if (order != null) return order;
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            if (!settings.allowsRecipe(r.result()) || deficit(pantry, settings, r) <= 0
                    || !hasInputs(pantry, settings, r, false)) continue;
            int batches = wantedBatches(pantry, settings, r);
            KitchenBuilding.HeatSource heat = r.needsFurnace()
                    ? pickHeat(kitchen, r, fuelSmelts(pantry, settings, r, batches) >= 1.0) : null;
            if (r.needsFurnace() && (heat == null || tooSmallForHeat(r, batches))) continue;
            return new Plan(r, heat, batches);
        }
        return null;
    }

    public static boolean isSideJob(Item item) {
        return !CookActivity.DISHES.contains(item);
    }

    public static boolean tooSmallForHeat(CookActivity.Recipe recipe, int batches) {
        return recipe.needsFurnace() && batches < 1;
    }

    public static KitchenBuilding.HeatSource pickHeat(KitchenStations kitchen, CookActivity.Recipe recipe,
                                                      boolean hasFuel) {
        if (!recipe.needsFurnace()) return null;
        if (hasFuel && hasHeat(kitchen, KitchenBuilding.HeatSource.SMOKER)) return KitchenBuilding.HeatSource.SMOKER;
        if (hasFuel && hasHeat(kitchen, KitchenBuilding.HeatSource.FURNACE)) return KitchenBuilding.HeatSource.FURNACE;
        if (hasHeat(kitchen, KitchenBuilding.HeatSource.CAMPFIRE)) return KitchenBuilding.HeatSource.CAMPFIRE;
        return null;
    }

    private static boolean hasHeat(KitchenStations kitchen, KitchenBuilding.HeatSource heat) {
        if (kitchen instanceof KitchenBuilding k) return !k.getHeatBlocks(heat).isEmpty();
        if (kitchen instanceof VillageKitchens v) {
            for (KitchenBuilding k : v.kitchens()) {
                if (!k.getHeatBlocks(heat).isEmpty()) return true;
            }
        }
        return false;
    }

    /** Smelts the pantry's wood fuel covers for this many batches (a plank or log burns 1.5 items). */
    public static double fuelSmelts(Pantry pantry, CookSettings settings, CookActivity.Recipe recipe, int batches) {
        double smelts = (pantry.count(ItemTags.PLANKS) + pantry.count(ItemTags.LOGS)) * 1.5;
        int items = Math.max(1, batches) * Math.max(1, recipe.outputPerBatch());
        return smelts / items;
    }

    public static int stationTicks(KitchenBuilding.HeatSource heat) {
        if (heat == null) return 0;
        return switch (heat) {
            case SMOKER, BLAST_FURNACE -> 100;
            case FURNACE -> 200;
            case CAMPFIRE -> 600;
            default -> 200;
        };
    }
}
