/* Stand-in for the villages mod's com.alex.test.village.villagers.cook.behavior.CookActivity: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.cook.behavior;

import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.CraftingStation;
import com.alex.test.village.brain.FetchFromStorageActivity;
import com.alex.test.village.brain.VillagerDiary;
import com.alex.test.village.brain.WorkActivity;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.cook.CookMoves;
import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.VillageKitchens;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.core.Profession;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CookActivity extends WorkActivity {
    public record Recipe(Item result, int outputPerBatch, Map<Item, Integer> inputsPerBatch, boolean needsFurnace,
                         int nutrition) {}

    private static final List<Recipe> RECIPES = List.of(
            new Recipe(Items.COOKED_BEEF, 1, Map.of(Items.BEEF, 1), true, 8),
            new Recipe(Items.COOKED_PORKCHOP, 1, Map.of(Items.PORKCHOP, 1), true, 8),
            new Recipe(Items.COOKED_CHICKEN, 1, Map.of(Items.CHICKEN, 1), true, 6),
            new Recipe(Items.COOKED_MUTTON, 1, Map.of(Items.MUTTON, 1), true, 6),
            new Recipe(Items.COOKED_RABBIT, 1, Map.of(Items.RABBIT, 1), true, 5),
            new Recipe(Items.COOKED_COD, 1, Map.of(Items.COD, 1), true, 5),
            new Recipe(Items.COOKED_SALMON, 1, Map.of(Items.SALMON, 1), true, 6));
    public static final Set<Item> INGREDIENTS = ingredientsOf(RECIPES);
    public static final Set<Item> DISHES = dishesOf(RECIPES);

    private Recipe recipe;
    private KitchenBuilding.HeatSource heat;
    private int plannedBatches;
    private StockReserves.Want order;
    private Activity sub;
    private int workTimer;
    private int itemsToProcess;
    private BlockPos station;
    private int batchTicks;
    private CookMoves.Station moves;

    private static Set<Item> ingredientsOf(List<Recipe> recipes) {
        Set<Item> out = new HashSet<>();
        for (Recipe r : recipes) out.addAll(r.inputsPerBatch().keySet());
        return out;
    }

    private static Set<Item> dishesOf(List<Recipe> recipes) {
        Set<Item> out = new HashSet<>();
        for (Recipe r : recipes) out.add(r.result());
        return out;
    }

    public static List<Recipe> recipes() {
        return RECIPES;
    }

    /** Stamps the dish's recipe nutrition on a stack the cook made. */
    public static void applyProducedFoodProperties(ItemStack item) {
        if (item == null || item.isEmpty()) return;
        for (Recipe r : RECIPES) {
            if (r.result() != item.getItem()) continue;
            FoodProperties own = item.get(DataComponents.FOOD);
            float saturation = own == null ? 0.0F : own.saturation();
            item.set(DataComponents.FOOD, new FoodProperties(r.nutrition(), saturation, false, 1.6F,
                    Optional.empty(), List.of()));
            return;
        }
    }

    private Activity.Status chooseNext(Activity.Context ctx) {
        VillageKitchens kitchen = findKitchen(ctx);
        if (kitchen == null) return Activity.Status.DONE;
        CookPlanner.Pantry pantry = pantry(ctx);
        CookSettings settings = CookSettings.of(ctx.npc());
        CookPlanner.Plan plan = firstCraftableFromCarried(ctx, kitchen, pantry, settings, null);
        if (plan == null) plan = CookPlanner.plan(kitchen, pantry, settings, 0);
        return plan == null ? Activity.Status.DONE : pursue(ctx, kitchen, pantry, settings, plan);
    }

    private Activity.Status pursue(Activity.Context ctx, VillageKitchens kitchen, CookPlanner.Pantry pantry,
                                   CookSettings settings, CookPlanner.Plan plan) {
        recipe = plan.recipe();
        heat = plan.heat();
        plannedBatches = plan.batches();
        order = plan.order();
        return gather(ctx) ? Activity.Status.RUNNING : startCooking(ctx, kitchen, plan);
    }

    /**
     * Goes to storage when the pack lacks what the planned batches take: stores there what depositKeepRule does not
     * keep, then takes the inputs of as many planned batches as pack and storage cover together. False, and nothing
     * fetched, when they cover no more batches than the pack alone.
     */
    private boolean gather(Activity.Context ctx) {
        InventoryManager inv = ctx.npc().getInventory();
        StockReserves stock = StockReserves.get(ctx.level().getServer());
        int batches = plannedBatches;
        for (Map.Entry<Item, Integer> e : recipe.inputsPerBatch().entrySet()) {
            int have = carried(inv, e.getKey()) + stock.villageTotal(ctx.mgr(), ctx.level(), e.getKey());
            batches = Math.min(batches, have / Math.max(1, e.getValue()));
        }
        if (batches <= craftableBatches(ctx, recipe, batches, order != null)) return false;
        store(ctx);
        for (Map.Entry<Item, Integer> e : recipe.inputsPerBatch().entrySet()) {
            int want = Math.min(batches * e.getValue() - carried(inv, e.getKey()), inv.capacityFor(new ItemStack(e.getKey())));
            for (Building b : ctx.mgr().getBuildings()) {
                if (!(b instanceof StorageBuilding storage)) continue;
                for (StorageInventory box : storage.inventories(ctx.level())) {
                    for (int i = 0; i < box.size() && want > 0; i++) {
                        if (!box.peek(i).is(e.getKey())) continue;
                        ItemStack got = box.take(i, want);
                        want -= got.getCount();
                        inv.addItem(got);
                    }
                }
            }
        }
        sub = FetchFromStorageActivity.forItem(new ItemStack(recipe.result()), batches, "gather_ingredients");
        return true;
    }

    private Activity.Status startCooking(Activity.Context ctx, VillageKitchens kitchen, CookPlanner.Plan plan) {
        station = stationFor(ctx, kitchen, plan.recipe(), plan.heat(), station);
        if (station == null) {
            abandonRecipe(ctx);
            return Activity.Status.DONE;
        }
        return startWalkToStation(ctx, kitchen);
    }

    private static BlockPos stationFor(Activity.Context ctx, VillageKitchens kitchen, Recipe recipe,
                                       KitchenBuilding.HeatSource heat, BlockPos current) {
        BlockPos from = ctx.npc().blockPosition();
        BlockPos best = null;
        for (KitchenBuilding k : kitchen.kitchens()) {
            Set<BlockPos> at = heat == null ? k.getCraftingTableBlocks() : k.getHeatBlocks(heat);
            if (current != null && at.contains(current)) return current;
            for (BlockPos p : at) {
                if (best == null || p.distSqr(from) < best.distSqr(from)) best = p;
            }
        }
        return best;
    }

    private Activity.Status startWalkToStation(Activity.Context ctx, VillageKitchens kitchen) {
        station = stationFor(ctx, kitchen, recipe, heat, station);
        KitchenBuilding k = kitchen.kitchenOf(station);
        if (k == null) {
            abandonRecipe(ctx);
            return Activity.Status.DONE;
        }
        BlockPos stand = heat == null
                ? new CraftingStation(station).standFor(ctx, k)
                : k.getWalkTargetBeside(station, ctx.mgr().getGraph(), ctx.npc().blockPosition());
        if (stand == null) {
            abandonRecipe(ctx);
            return Activity.Status.DONE;
        }
        if (!moveTo(ctx, stand, 0.6F)) return Activity.Status.RUNNING;
        beginProcessing(ctx);
        return Activity.Status.RUNNING;
    }

    private void beginProcessing(Activity.Context ctx) {
        if (recipe == null || station == null) return;
        itemsToProcess = Math.max(0, craftableBatches(ctx, recipe, plannedBatches, order != null));
        if (itemsToProcess <= 0) {
            abandonRecipe(ctx);
            return;
        }
        planMoves(ctx);
        startBatch(ctx);
    }

    private void planMoves(Activity.Context ctx) {
        moves = moveStation(heat);
    }

    private static CookMoves.Station moveStation(KitchenBuilding.HeatSource heat) {
        if (heat == null) return CookMoves.Station.TABLE;
        return switch (heat) {
            case SMOKER -> CookMoves.Station.SMOKER;
            case CAMPFIRE -> CookMoves.Station.CAMPFIRE;
            default -> CookMoves.Station.FURNACE;
        };
    }

    private void startBatch(Activity.Context ctx) {
        batchTicks = workTimer = Math.max(1, CookPlanner.stationTicks(heat));
    }

    private Activity.Status tickProcessing(Activity.Context ctx) {
        if (recipe == null) return Activity.Status.DONE;
        if (--workTimer > 0) return Activity.Status.RUNNING;
        InventoryManager inv = ctx.npc().getInventory();
        for (Map.Entry<Item, Integer> e : recipe.inputsPerBatch().entrySet()) take(inv, e.getKey(), e.getValue());
        ItemStack made = new ItemStack(recipe.result(), recipe.outputPerBatch());
        applyProducedFoodProperties(made);
        inv.addItem(made);
        if (--itemsToProcess > 0) {
            startBatch(ctx);
            return Activity.Status.RUNNING;
        }
        return depositOrFinish(ctx);
    }

    private static void take(InventoryManager inv, Item item, int count) {
        for (int i = 0; i < InventoryManager.SIZE && count > 0; i++) {
            ItemStack s = inv.getSlot(i);
            if (s.isEmpty() || s.getItem() != item) continue;
            int n = Math.min(count, s.getCount());
            inv.reduceSlot(i, n);
            count -= n;
        }
    }

    /** Done with the dish: stores the pack and forgets the dish. */
    private Activity.Status depositOrFinish(Activity.Context ctx) {
        releaseStation(ctx);
        store(ctx);
        recipe = null;
        heat = null;
        order = null;
        plannedBatches = 0;
        return Activity.Status.DONE;
    }

    /** Puts the pack into the village's storage, keeping what depositKeepRule keeps. */
    private static void store(Activity.Context ctx) {
        Predicate<ItemStack> keep = depositKeepRule(ctx);
        InventoryManager inv = ctx.npc().getInventory();
        for (int i = 0; i < InventoryManager.SIZE; i++) {
            ItemStack s = inv.getSlot(i);
            if (s.isEmpty() || keep.test(s)) continue;
            ItemStack left = s.copy();
            for (Building b : ctx.mgr().getBuildings()) {
                if (!(b instanceof StorageBuilding storage)) continue;
                for (StorageInventory box : storage.inventories(ctx.level())) left = box.insert(left, false);
            }
            inv.reduceSlot(i, s.getCount() - left.getCount());
        }
    }

    private static Predicate<ItemStack> depositKeepRule(Activity.Context ctx) {
        return s -> INGREDIENTS.contains(s.getItem());
    }

    private void abandonRecipe(Activity.Context ctx) {
        releaseStation(ctx);
        recipe = null;
        heat = null;
        order = null;
        plannedBatches = 0;
        itemsToProcess = 0;
        workTimer = 0;
    }

    private void releaseStation(Activity.Context ctx) {
        if (station != null) ctx.mgr().getClaims().release(station);
        station = null;
    }

    private void doStop(Activity.Context ctx) {
        abandonRecipe(ctx);
        sub = null;
    }

    private static VillageKitchens findKitchen(Activity.Context ctx) {
        VillageKitchens kitchens = new VillageKitchens(ctx.mgr());
        return kitchens.kitchens().isEmpty() ? null : kitchens;
    }

    private static CookPlanner.Pantry pantry(Activity.Context ctx) {
        CookPlanner.Pantry pantry = new CookPlanner.Pantry(Map.of()).forVillage(ctx.mgr());
        StockReserves stock = StockReserves.get(ctx.level().getServer());
        Set<Item> items = new HashSet<>(INGREDIENTS);
        items.addAll(DISHES);
        for (Building b : ctx.mgr().getBuildings()) {
            if (!(b instanceof StorageBuilding storage)) continue;
            for (StorageInventory inv : storage.inventories(ctx.level())) {
                for (int i = 0; i < inv.size(); i++) if (!inv.peek(i).isEmpty()) items.add(inv.peek(i).getItem());
            }
        }
        for (Item i : items) pantry.add(i, stock.villageTotal(ctx.mgr(), ctx.level(), i));
        for (ItemStack s : ctx.npc().getInventory().getSlots()) {
            if (s.isEmpty()) continue;
            pantry.add(s.getItem(), s.getCount());
            pantry.hold(s.getItem(), s.getCount());
        }
        pantry.orders().addAll(stock.wants(ctx.mgr(), ctx.level(), Profession.COOK, ctx.model().npcId));
        return pantry;
    }

    private static CookPlanner.Plan firstCraftableFromCarried(Activity.Context ctx, VillageKitchens kitchen,
                                                              CookPlanner.Pantry pantry, CookSettings settings,
                                                              KitchenBuilding.HeatSource heat) {
        for (Recipe r : RECIPES) {
            if (!settings.allowsRecipe(r.result()) || (r.needsFurnace() && heat == null)) continue;
            if (craftableBatches(ctx, r, 1, true) >= 1) return new CookPlanner.Plan(r, r.needsFurnace() ? heat : null, 1);
        }
        return null;
    }

    private static int craftableBatches(Activity.Context ctx, Recipe recipe, int cap, boolean ignoreReserve) {
        InventoryManager inv = ctx.npc().getInventory();
        int batches = cap;
        for (Map.Entry<Item, Integer> e : recipe.inputsPerBatch().entrySet()) {
            batches = Math.min(batches, carried(inv, e.getKey()) / Math.max(1, e.getValue()));
        }
        return Math.max(0, batches);
    }

    private static int carried(InventoryManager inv, Item item) {
        int have = 0;
        for (ItemStack s : inv.getSlots()) {
            if (!s.isEmpty() && s.getItem() == item) have += s.getCount();
        }
        return have;
    }

    private static boolean canContinueRecipe(Activity.Context ctx, Recipe recipe, StockReserves.Want order) {
        return order != null || CookSettings.of(ctx.npc()).allowsRecipe(recipe.result());
    }

    private static StorageBuilding storageWithItem(Activity.Context ctx, Item item) {
        for (Building b : ctx.mgr().getBuildings()) {
            if (!(b instanceof StorageBuilding storage)) continue;
            for (StorageInventory inv : storage.inventories(ctx.level())) {
                for (int i = 0; i < inv.size(); i++) {
                    if (inv.peek(i).is(item)) return storage;
                }
            }
        }
        return null;
    }

    private static ItemStack ingredientSample(Activity.Context ctx, Item item) {
        return new ItemStack(item);
    }

    private static void diary(Activity.Context ctx, String message) {
        ctx.brain().diary().log(VillagerDiary.ts(ctx.level()) + " " + message);
    }
}
