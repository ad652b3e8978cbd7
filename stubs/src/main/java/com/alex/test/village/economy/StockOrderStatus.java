/* Stand-in for the villages mod's com.alex.test.village.economy.StockOrderStatus: the status lines
   of a village's stock orders (made, blocked, missing inputs) for the storage-room screen. */
package com.alex.test.village.economy;

import com.alex.test.network.StorageRoomPayloads;
import com.alex.test.village.VillageManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;

public final class StockOrderStatus {
    private StockOrderStatus() {
    }

    public static StorageRoomPayloads.StockStatus build(ServerLevel level, VillageManager village, UUID frame) {
        List<StorageRoomPayloads.StockLine> lines = new ArrayList<>();
        for (StockReserves.Row r : StockReserves.get(level.getServer()).rows(village.getVillageId())) {
            lines.add(new StorageRoomPayloads.StockLine(r.item, r.count(), r.made(),
                    blocker(village, level, r.item), missing(village, level, r.item)));
        }
        return new StorageRoomPayloads.StockStatus(frame, lines);
    }

    /** Why nobody can make the item, or null when someone can. */
    public static String blocker(VillageManager village, ServerLevel level, Item item) {
        return StockReserves.producerOf(item) == null ? "nobody makes this" : null;
    }

    /** The inputs the village lacks for one more unit, or null when none are missing. */
    public static String missing(VillageManager village, ServerLevel level, Item item) {
        StockReserves stock = StockReserves.get(level.getServer());
        List<String> lacking = new ArrayList<>();
        for (Map.Entry<Item, Integer> e : unitCost(item).entrySet()) {
            if (stock.villageTotal(village, level, e.getKey()) < e.getValue()) lacking.add(String.valueOf(e.getKey()));
        }
        return lacking.isEmpty() ? null : String.join(", ", lacking);
    }

    public static Map<Item, Integer> unitCost(Item item) {
        return StockReserves.materialsFor(item, 1);
    }
}
