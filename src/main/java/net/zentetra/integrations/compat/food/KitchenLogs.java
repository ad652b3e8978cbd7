/*
 * Decides per village whether kitchen logs should be cut, and turns stored logs into their split
 * pieces. wanted() caches the set of log blocks per village id and recomputes it after
 * REFRESH_TICKS. A log is wanted when its worth items in storage fall short of a target.
 * splitStored() changes stock, so it calls forget() to drop that cache entry. Both need the
 * kitchen-logs config on and a living adult working cook. The target comes from the village's
 * stock rows for the worth items, or from the config default when there are none.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.core.Profession;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.zentetra.integrations.Config;

/**
 * Kitchen logs (such as cinnamon): which of them a village should cut, splitting stored
 * logs into their pieces for the kitchen, and which kitchen tree blocks are kept.
 * <p>
 * Each kitchen log carries a worth per item; the village wants logs while the worth of what
 * it holds stays below its target, and only while it has a working cook.
 */
public final class KitchenLogs {
    /** How long a village's wanted logs are reused, in game ticks. */
    private static final long REFRESH_TICKS = 600;

    /** One village's wanted logs and the game time they were worked out. */
    private record Known(long at, Set<Block> logs) {}

    /** Cached result per village; nothing is persisted. */
    private static final Map<UUID, Known> KNOWN = new ConcurrentHashMap<>();

    /** Most logs split in one {@link #splitStored} call. */
    private static final int MAX_STORED_SPLITS = 16;

    /** The kitchen logs' blocks (cached). */
    private static volatile Set<Block> all;

    /**
     * The log blocks this village should cut now - empty when the feature is off, there are
     * no kitchen logs, no working cook, or the kitchen is stocked. Cached per village.
     */
    public static Set<Block> wanted(VillageManager mgr, ServerLevel sl) {
        // Null inputs or the feature being off return an empty set without touching the cache.
        if (mgr == null || sl == null || !Config.on(Config.KITCHEN_LOGS_ON)) return Set.of();
        List<AddonRecipes.KitchenLog> list = AddonRecipes.kitchenLogs();
        if (list.isEmpty()) return Set.of();
        long now = sl.getGameTime();
        Known k = KNOWN.get(mgr.getVillageId());
        // The now - at >= 0 test treats a game time earlier than the cached one as stale. Example:
        // an entry cached at 1200 is reused at 1799 and recomputed at 1800.
        if (k != null && now - k.at() >= 0 && now - k.at() < REFRESH_TICKS) return k.logs();
        Set<Block> out = work(mgr, sl, list);
        // Empty results are cached too, so a village without a cook stays empty until the entry
        // expires or forget() runs.
        KNOWN.put(mgr.getVillageId(), new Known(now, out));
        return out;
    }

    /** The uncached body of {@link #wanted}. */
    private static Set<Block> work(VillageManager mgr, ServerLevel sl, List<AddonRecipes.KitchenLog> log) {
        if (!hasCook(mgr)) return Set.of();   // no working cook, nothing to cut

        StockReserves stock = StockReserves.get(sl.getServer());
        Set<Block> out = new HashSet<>();
        for (AddonRecipes.KitchenLog k : log) {
            double have = 0;
            // have is the sum of stored count times worth. Example: worth items at 1.0 and 0.25,
            // with 3 and 8 stored, give have = 3 + 2 = 5.
            for (Map.Entry<Item, Double> e : k.worth().entrySet()) {
                if (e.getKey() != k.log())   // the log itself doesn't count
                    have += stock.villageTotal(mgr, sl, e.getKey()) * e.getValue();
            }
            if (have >= target(stock, mgr, k)) continue;              // kitchen stands full
            // Only logs that are block items can be wanted; any other log is skipped even when it
            // is short.
            if (k.log() instanceof BlockItem bi) out.add(bi.getBlock());
        }
        // Set.copyOf makes the cached set unmodifiable, so callers can't alter it.
        return out.isEmpty() ? Set.of() : Set.copyOf(out);
    }

    /** True when the village has a living adult cook that works. */
    private static boolean hasCook(VillageManager mgr) {
        // The first villager that qualifies ends the search; villagers without a loaded entity are
        // passed over.
        for (VillagerModel m : mgr.getVillagers()) {
            NpcEntity n = m.puppet();
            if (n != null && n.isAlive() && !n.isBaby()
                    && n.getProfession() == Profession.COOK
                    && CookSettings.of(n).works()) return true;
        }
        return false;
    }

    /**
     * The worth the village wants stocked: its stock rows for the log's worth items, or
     * {@link Config#KITCHEN_LOGS_KEPT} when it has none.
     */
    private static double target(StockReserves stock, VillageManager mgr, AddonRecipes.KitchenLog k) {
        double rows = 0;
        boolean any = false;
        for (StockReserves.Row r : stock.rows(mgr.getVillageId())) {
            Double w = k.worth().get(r.item);
            if (w == null || r.item == k.log()) continue;   // worth items only, not the log
            any = true;
            // A one-time row adds how much it still has to make, and a standing row adds its
            // count, each weighted by worth. Example: a standing row of 16 at worth 0.5 adds 8.
            rows += (r.once() ? r.toMake() : r.count()) * w;
        }
        // A village whose rows name only unrelated items or the log itself falls back to the
        // config value.
        return any ? rows : Config.KITCHEN_LOGS_KEPT.get();
    }

    /**
     * Split stored kitchen logs into their pieces while the village is below its target, at
     * most {@link #MAX_STORED_SPLITS} logs per call. Each log's pieces are booked to {@code npc}.
     *
     * @return pieces made
     */
    public static int splitStored(VillageManager mgr, ServerLevel sl, UUID npc) {
        // The cook check applies here as well, so the lumberjack passed in splits nothing in a
        // village without a working cook.
        if (mgr == null || sl == null || !Config.on(Config.KITCHEN_LOGS_ON) || !hasCook(mgr)) return 0;
        StockReserves stock = StockReserves.get(sl.getServer());
        // want is one budget shared by every kitchen log in this call and is never reset per log,
        // giving at most 16 splits in total.
        int made = 0, want = MAX_STORED_SPLITS;
        for (AddonRecipes.KitchenLog k : AddonRecipes.kitchenLogs()) {
            double have = 0;
            for (Map.Entry<Item, Double> e : k.worth().entrySet())
                if (e.getKey() != k.log())
                    have += stock.villageTotal(mgr, sl, e.getKey()) * e.getValue();
            double target = target(stock, mgr, k);
            // sticks is the worth one split log adds: the split item's worth (0.25 when it has
            // none) times pieces. Example: 4 pieces at 0.25 add 1.0 per log.
            double sticks = k.worth().getOrDefault(k.split(), 0.25) * k.pieces();
            int madeHere = 0;
            scan:
            for (Building b : mgr.getBuildings()) {
                // Only valid storage buildings are searched, and only their own inventories
                // receive the pieces.
                if (!(b instanceof StorageBuilding sb) || !sb.isValid()) continue;
                List<StorageInventory> sources = sb.inventories(sl);
                for (StorageInventory inv : sources) {
                    for (int i = 0; i < inv.size(); i++) {
                        // one log per turn, re-reading the slot each time
                        while (want > 0 && have < target) {
                            ItemStack seen = inv.peek(i);
                            // A break here leaves only this slot, and the for loop moves on to the
                            // next one.
                            if (seen.isEmpty() || seen.getItem() != k.log()
                                    || !sb.mayUseAsMaterial(sl, seen)) break;
                            ItemStack one = inv.take(i, 1);
                            // An empty take ends work on this slot, without a split being counted.
                            if (one.isEmpty()) break;
                            // the pieces are copied from the taken log
                            List<ItemStack> outs = k.splitOne();
                            for (int oi = 0; oi < outs.size(); oi++)
                                outs.set(oi, one.transmuteCopy(outs.get(oi).getItem(), outs.get(oi).getCount()));
                            // probe first; when the pieces don't fit, the log goes back and the sweep ends
                            if (!fits(sources, outs)) { inv.insert(one, false); break scan; }
                            for (ItemStack o : outs) put(sources, o);
                            madeHere += k.pieces();
                            have += sticks;       // the new pieces count towards the target
                            want--;
                        }
                        // This ends the sweep of the current kitchen log across all buildings. The
                        // next kitchen log still runs, but once want is zero it makes nothing.
                        if (want <= 0 || have >= target) break scan;
                    }
                }
            }
            if (madeHere > 0) {
                // One onMade call per kitchen log books all of that log's pieces to npc at once.
                stock.onMade(mgr.getVillageId(), null, npc, k.split(), madeHere);
                made += madeHere;
            }
        }
        // the stock changed, so the cached wanted logs are stale
        if (made > 0) forget(mgr.getVillageId());
        return made;
    }

    /** Insert probe: would every output fit? Doubled headroom per stack. */
    private static boolean fits(List<StorageInventory> invs, List<ItemStack> outs) {
        for (ItemStack o : outs) {
            // The probe asks for twice the count, capped at two stacks. Example: 4 pieces probe 8;
            // 100 pieces with a max stack of 64 probe 128.
            ItemStack left = o.copyWithCount(Math.min(o.getMaxStackSize() * 2, o.getCount() * 2));
            for (StorageInventory inv : invs) {
                left = inv.insert(left, true);     // simulated insert
                if (left.isEmpty()) break;
            }
            // Each output is probed alone against the same free space, so the space needed by
            // several outputs is never added up.
            if (!left.isEmpty()) return false;
        }
        return true;
    }

    /** Inserts one output across the inventories; whatever fits nowhere is lost. */
    private static void put(List<StorageInventory> invs, ItemStack o) {
        ItemStack left = o;
        for (StorageInventory inv : invs) {
            left = inv.insert(left, false);
            if (left.isEmpty()) return;
        }
    }

    /** The kitchen log for this item, or null. */
    public static AddonRecipes.KitchenLog logOf(Item it) {
        // A linear scan where the first kitchen log whose log item matches wins.
        for (AddonRecipes.KitchenLog k : AddonRecipes.kitchenLogs()) if (k.log() == it) return k;
        return null;
    }

    /** True for a kitchen log's split piece while kitchen logs are on. */
    public static boolean isStockPiece(Item it) {
        // With the config off, no item counts as a stock piece.
        if (it == null || !Config.on(Config.KITCHEN_LOGS_ON)) return false;
        for (AddonRecipes.KitchenLog k : AddonRecipes.kitchenLogs())
            if (k.split() == it) return true;
        return false;
    }

    /** Whether log splitting is on. */
    public static boolean splitsOn() {
        return Config.on(Config.KITCHEN_LOGS_ON);
    }

    /**
     * Why cinnamon isn't cut for the shown village - no lumberjack or no working cook - or
     * null when nothing blocks it.
     */
    public static String stockBlocker(Item piece) {
        // Reads the village last passed to CookOrders.village(), so the answer is about that
        // village only.
        VillageManager v = CookOrders.shown();
        if (v == null) return null;
        boolean lumberjack = false;
        for (VillagerModel m : v.getVillagers()) {
            NpcEntity n = m.puppet();
            if (n != null && n.isAlive() && !n.isBaby()
                    && n.getProfession() == Profession.LUMBERJACK) { lumberjack = true; break; }
        }
        // The lumberjack is checked first, so a village with neither reports the missing
        // lumberjack. Any living adult lumberjack counts, with no works check.
        if (!lumberjack) return "No lumberjack in the village to cut cinnamon";
        if (!hasCook(v)) return "Cinnamon is only cut for a village with a working cook";
        return null;
    }

    /** Drops a village's cached wanted logs. */
    public static void forget(UUID village) {
        KNOWN.remove(village);
    }

    /** The blocks of every kitchen log, while kitchen trees are kept; empty otherwise. Cached. */
    public static Set<Block> kept() {
        // The config is read on every call, so turning it off empties the result at once while the
        // cached set is kept.
        if (!Config.on(Config.KITCHEN_TREES_KEPT_ON)) return Set.of();
        Set<Block> a = all;
        if (a == null) {
            Set<Block> out = new HashSet<>();
            for (AddonRecipes.KitchenLog k : AddonRecipes.kitchenLogs())
                if (k.log() instanceof BlockItem bi) out.add(bi.getBlock());
            // Built on first use and then reused. Concurrent first calls may each build the set,
            // and the volatile write publishes a complete one.
            all = a = Set.copyOf(out);
        }
        return a;
    }

    private KitchenLogs() {}
}
