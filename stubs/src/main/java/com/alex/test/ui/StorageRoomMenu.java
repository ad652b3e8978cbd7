/* Stand-in for the villages mod's com.alex.test.ui.StorageRoomMenu: the storage-room screen's
   menu, with the dishes a village may order. */
package com.alex.test.ui;

import com.alex.test.entity.mayor.MayorEntity;
import com.alex.test.village.building.StorageBuilding;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;

public class StorageRoomMenu {
    /** A dish that can be ordered: what it makes, how many per batch, and what it takes. */
    public record Dish(Item result, int count, Map<Item, Integer> inputs) {
    }

    /** Dishes every new menu lists; the host fills it. */
    public static final List<Dish> DISHES = new ArrayList<>();

    private final List<Dish> dishes = new ArrayList<>();

    /** Both constructors are hooked by a mixin of the mod; neither keeps its arguments, only a copy of DISHES. */
    public StorageRoomMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInventory, null, null, null, null);
    }

    public StorageRoomMenu(int containerId, Inventory playerInventory, StorageBuilding storage,
                           ServerLevel level, BlockPos preselect, MayorEntity mayor) {
        this.dishes.addAll(DISHES);
    }

    public List<Dish> dishes() { return dishes; }
}
