/* Stand-in for the villages mod's com.alex.test.village.villagers.blacksmith.ForgeOrderBook: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.blacksmith;

import com.alex.test.village.villagers.tools.ToolSelectionHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeOrderBook {
    private static final Map<Item, Integer> ARMOUR_TIERS = new HashMap<>();

    static {
        tier(0, Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS);
        tier(1, Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS, Items.CHAINMAIL_BOOTS);
        tier(2, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS,
                Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS);
        tier(3, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS);
        tier(4, Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS);
    }

    private ForgeOrderBook() {}

    private static void tier(int tier, Item... items) {
        for (Item i : items) ARMOUR_TIERS.put(i, tier);
    }

    public static int tierOf(Item item) {
        Integer armour = ARMOUR_TIERS.get(item);
        if (armour != null) return armour;
        return Math.max(0, ToolSelectionHelper.rank(item) - 1);
    }
}
