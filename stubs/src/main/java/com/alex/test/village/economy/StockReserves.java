/* Stand-in for the villages mod's com.alex.test.village.economy.StockReserves: the server's stock
   orders per village (what to keep, what was made and delivered) and who produces what. */
package com.alex.test.village.economy;

import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.core.Profession;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StockReserves {
    /** One order line: {@code count} of {@code item}, either once (an order) or kept in stock. */
    public static class Row {
        public final Item item;
        private final int count;
        private final boolean once;
        private int made;
        private int delivered;

        public Row(Item item, int count, boolean once) {
            this.item = item;
            this.count = count;
            this.once = once;
        }

        public int count() { return count; }
        public boolean once() { return once; }
        public int made() { return made; }
        public int delivered() { return delivered; }
        public int toMake() { return Math.max(0, count - made); }
    }

    /** What a producer is asked to make now: {@code units} of {@code item} for {@code row}. */
    public record Want(Item item, int units, Row row) {
    }

    private static final Map<MinecraftServer, StockReserves> BY_SERVER = new WeakHashMap<>();

    /** Which profession makes an item; the host fills it. */
    public static final Map<Item, Profession> PRODUCERS = new HashMap<>();
    /** Materials for one unit of an item; the host fills it. */
    public static final Map<Item, Map<Item, Integer>> MATERIALS = new HashMap<>();
    /** Items the forge takes orders for; the host fills it. */
    public static final List<Item> FORGE_ITEMS = new ArrayList<>();

    private final Map<UUID, List<Row>> rows = new HashMap<>();

    public static synchronized StockReserves get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new StockReserves());
    }

    public List<Row> rows(UUID villageId) {
        return rows.computeIfAbsent(villageId, k -> new ArrayList<>());
    }

    /** The host's producer for the item; the Blacksmith for any other forge item. */
    public static Profession producerOf(Item item) {
        Profession p = PRODUCERS.get(item);
        return p == null && isForgeItem(item) ? Profession.BLACKSMITH : p;
    }

    public static Map<Item, Integer> materialsFor(Item item, int count) {
        Map<Item, Integer> out = new LinkedHashMap<>();
        Map<Item, Integer> one = MATERIALS.get(item);
        if (one != null) one.forEach((i, n) -> out.put(i, n * count));
        return out;
    }

    /** The Cook's recipe that makes the item (from CookActivity's list), or null. */
    public static CookActivity.Recipe recipeFor(Item item) {
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            if (r.result() == item) return r;
        }
        return null;
    }

    public static int batches(CookActivity.Recipe recipe, int units) {
        int per = Math.max(1, recipe.outputPerBatch());
        return (units + per - 1) / per;
    }

    public static boolean isForgeItem(Item item) {
        return FORGE_ITEMS.contains(item);
    }

    public static List<Item> forgeItems() {
        return List.copyOf(FORGE_ITEMS);
    }

    public List<Want> wants(VillageManager village, ServerLevel level, Profession producer, UUID npcId) {
        List<Want> out = new ArrayList<>();
        for (Row r : rows(village.getVillageId())) {
            if (producerOf(r.item) != producer) continue;
            int units = r.once() ? r.toMake() : r.count() - villageTotal(village, level, r.item);
            if (units > 0) out.add(new Want(r.item, units, r));
        }
        return out;
    }

    public void onMade(UUID villageId, Row row, UUID npcId, Item item, int count) {
        Row r = row;
        if (r == null) {
            for (Row each : rows(villageId)) {
                if (each.item == item && each.once() && each.toMake() > 0) { r = each; break; }
            }
        }
        if (r != null) r.made += count;
    }

    public void onDelivered(VillageManager village, ServerLevel level, Item item, int count) {
        for (Row r : rows(village.getVillageId())) {
            if (r.item == item && r.once() && r.delivered < r.made) {
                r.delivered = Math.min(r.made, r.delivered + count);
                return;
            }
        }
    }

    public int villageTotal(VillageManager village, ServerLevel level, Item item) {
        int n = 0;
        for (Building b : village.getBuildings()) {
            if (!(b instanceof StorageBuilding s) || !s.isValid()) continue;
            for (StorageInventory inv : s.inventories(level)) {
                for (int i = 0; i < inv.size(); i++) {
                    ItemStack st = inv.peek(i);
                    if (!st.isEmpty() && st.getItem() == item) n += st.getCount();
                }
            }
        }
        return n;
    }
}
