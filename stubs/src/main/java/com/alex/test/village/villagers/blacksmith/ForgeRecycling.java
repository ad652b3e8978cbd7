/* Stand-in for the villages mod's com.alex.test.village.villagers.blacksmith.ForgeRecycling: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.blacksmith;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRecycling {
    public record Salvage(Item material, int count, int nuggets) {}

    private static final Map<Item, Salvage> SALVAGE = new HashMap<>();

    static {
        put(Items.IRON_INGOT, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS,
                Items.IRON_SWORD, Items.IRON_SHOVEL, Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_HOE);
        put(Items.DIAMOND, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS,
                Items.DIAMOND_BOOTS, Items.DIAMOND_SWORD, Items.DIAMOND_SHOVEL, Items.DIAMOND_PICKAXE,
                Items.DIAMOND_AXE, Items.DIAMOND_HOE);
    }

    private ForgeRecycling() {}

    /** Items in the order helmet, chestplate, leggings, boots, sword, shovel, pickaxe, axe, hoe. */
    private static void put(Item material, Item... pieces) {
        int[] counts = {5, 8, 7, 4, 2, 1, 3, 3, 2};
        for (int i = 0; i < pieces.length; i++) SALVAGE.put(pieces[i], new Salvage(material, counts[i], 0));
    }

    public static Salvage salvageOf(Item item) {
        return SALVAGE.get(item);
    }
}
