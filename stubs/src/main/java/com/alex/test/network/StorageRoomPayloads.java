/* Stand-in for the villages mod's com.alex.test.network.StorageRoomPayloads: the data sent to the
   storage-room screen (here only the stock-order status). */
package com.alex.test.network;

import java.util.List;
import java.util.UUID;
import net.minecraft.world.item.Item;

public final class StorageRoomPayloads {
    private StorageRoomPayloads() {
    }

    public record StockLine(Item item, int count, int made, String blocker, String missing) {
    }

    public record StockStatus(UUID frame, List<StockLine> lines) {
    }
}
