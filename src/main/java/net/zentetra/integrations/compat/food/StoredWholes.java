/*
 * Turns whole items held in village storage into slices using the cook's knife while the village
 * holds fewer slices than it wants. cut is the entry point: it checks the Config switch, that
 * AddonRecipes knows whole-to-slice cuts, that the cook carries a knife and that a board station
 * exists, and allows one pass per village every EVERY_TICKS. For each cut it compares slices held
 * with sliceTarget and wholes held with kept, then swaps wholes for slices slot by slot across
 * valid storage buildings and reports the total to StockReserves.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.economy.StockReserves;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.Config;

/**
 * Cuts wholes kept in village storage into slices with the cook's knife,
 * while the village has fewer slices than it wants.
 */
public final class StoredWholes {
    private StoredWholes() {}

    // At most this many wholes are cut per pass.
    private static final int MAX_CUTS = 4;
    /** Slices to keep when no stock row or shelf target says otherwise. */
    private static final int DEFAULT_SLICES = 8;

    /**
     * 100 ticks at the standard 20 ticks per second.
     */
    private static final long EVERY_TICKS = 100L; // 5s
    /** Game time of the last pass per village. */
    private static final Map<UUID, Long> LAST = new ConcurrentHashMap<>();

    /**
     * A missing or failing Config reads as off.
     */
    public static boolean on() {
        try { return Config.on(Config.CUT_STORED_WHOLES_ON); }
        catch (RuntimeException | LinkageError e) { return false; }
    }

    /**
     * Cuts up to MAX_CUTS stored wholes into slices, only while the village
     * holds fewer slices than wanted and more wholes than it keeps. Returns
     * the number of slices made.
     */
    public static int cut(VillageManager mgr, ServerLevel level, NpcEntity cook, UUID cookId) {
        if (mgr == null || level == null || cook == null) return 0;
        if (!on()) return 0;
        List<AddonRecipes.WholeCut> cuts = AddonRecipes.wholeCuts();
        if (cuts.isEmpty()) return 0;
        // A negative slot means the cook holds no knife.
        if (CookKit.knifeSlot(cook) < 0) return 0;
        // At most one pass per village every EVERY_TICKS.
        long now = level.getGameTime();
        Long last = LAST.get(mgr.getVillageId());
        // A clock that moved back doesn't block the pass.
        if (last != null && now - last >= 0 && now - last < EVERY_TICKS) return 0;
        // Stored before the station check, so a village without a board still waits the full
        // interval before the next try.
        LAST.put(mgr.getVillageId(), now);
        CookKit.Kit kit = CookKit.stations(mgr);
        if (kit == null || kit.boards().isEmpty()) return 0;
        StockReserves stock = StockReserves.get(level.getServer());
        int made = 0;
        // One budget shared by all cuts, so cuts earlier in the list can use it all up.
        int left = MAX_CUTS;
        for (AddonRecipes.WholeCut c : cuts) {
            if (left <= 0) break;
            int have = stock.villageTotal(mgr, level, c.slice());
            int target = sliceTarget(stock, mgr, c.slice());
            if (have >= target) continue;
            // Wholes above what stock rows keep; zero or negative stops cutting for this cut.
            int spare = stock.villageTotal(mgr, level, c.whole()) - kept(stock, mgr, c.whole());
            int madeHere = 0;
            storages:
            for (Building b : mgr.getBuildings()) {
                if (!(b instanceof StorageBuilding storage) || !storage.isValid()) continue;
                List<StorageInventory> invs = storage.inventories(level);
                for (StorageInventory inv : invs) {
                    for (int i = 0; i < inv.size(); i++) {
                        // Cuts one whole at a time from this slot until the budget, the spare
                        // wholes or the target runs out, or the slot stops holding the whole.
                        while (left > 0 && spare > 0 && have < target) {
                            ItemStack slot = inv.peek(i);
                            if (slot.isEmpty() || slot.getItem() != c.whole()) break;
                            if (!storage.mayUseAsMaterial(level, slot)) break;
                            ItemStack one = inv.take(i, 1);
                            if (one.isEmpty()) break;
                            ItemStack out = one.transmuteCopy(c.slice(), c.pieces());
                            // If the slices won't fit or the knife cut fails, the taken whole goes
                            // back and all storages are left for this cut.
                            if (!fits(invs, out) || !CookKit.cut(level, cook)) {
                                inv.insert(one, false);
                                break storages;
                            }
                            put(invs, out);
                            // E.g. pieces 4, target 8, have 2: one cut gives 6, a second gives 10,
                            // then have >= target stops the loop.
                            madeHere += c.pieces();
                            have += c.pieces();
                            spare--;
                            left--;
                        }
                        // Once any limit is reached, the remaining slots and storages are skipped.
                        if (left <= 0 || spare <= 0 || have >= target) break storages;
                    }
                }
            }
            if (madeHere > 0) {
                // Reported once per cut with its total, not per whole.
                stock.onMade(mgr.getVillageId(), null, cookId, c.slice(), madeHere);
                made += madeHere;
            }
        }
        return made;
    }

    /**
     * How many slices to keep: what the village's stock rows ask for, if any;
     * otherwise the dish's shelf target; otherwise DEFAULT_SLICES.
     */
    private static int sliceTarget(StockReserves stock, VillageManager mgr, Item slice) {
        // E.g. a row keeping 6 and a one-time row with 2 left to make give 8; matching rows that
        // sum to 0 return 0, so nothing is cut.
        int wanted = 0;
        boolean any = false;
        for (StockReserves.Row r : stock.rows(mgr.getVillageId())) {
            if (r.item != slice) continue;
            any = true;
            wanted += r.once() ? r.toMake() : r.count();
        }
        if (any) return wanted;
        // Shelf targets of 0 (order-only) and -1 (unknown) both fall back to DEFAULT_SLICES.
        int shelf = ModdedCooking.shelfTarget(slice);
        return shelf > 0 ? shelf : DEFAULT_SLICES;
    }

    /** How many wholes the village's stock rows say to keep. */
    private static int kept(StockReserves stock, VillageManager mgr, Item whole) {
        int keep = 0;
        for (StockReserves.Row r : stock.rows(mgr.getVillageId())) {
            if (r.item == whole) keep += r.count();
        }
        return keep;
    }

    private static boolean fits(List<StorageInventory> invs, ItemStack o) {
        // Simulated inserts test room for twice the output, capped at two full stacks; e.g. 4
        // slices of a 64-stack item test 8.
        ItemStack left = o.copyWithCount(Math.min(o.getMaxStackSize() * 2, o.getCount() * 2));
        for (StorageInventory inv : invs) {
            left = inv.insert(left, true);
            if (left.isEmpty()) return true;
        }
        return left.isEmpty();
    }

    /**
     * Fills the inventories in order and relies on fits having found room beforehand.
     */
    private static void put(List<StorageInventory> invs, ItemStack o) {
        ItemStack left = o;
        for (StorageInventory inv : invs) {
            left = inv.insert(left, false);
            if (left.isEmpty()) return;
        }
    }
}
