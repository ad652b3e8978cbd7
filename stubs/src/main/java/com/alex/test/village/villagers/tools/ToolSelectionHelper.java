/* Stand-in for the villages mod's com.alex.test.village.villagers.tools.ToolSelectionHelper: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.tools;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ToolSelectionHelper {
    private static final Map<Item, Integer> RANKS = new HashMap<>();

    static {
        rankAll(1, Items.WOODEN_SWORD, Items.WOODEN_SHOVEL, Items.WOODEN_PICKAXE, Items.WOODEN_AXE, Items.WOODEN_HOE);
        rankAll(2, Items.STONE_SWORD, Items.STONE_SHOVEL, Items.STONE_PICKAXE, Items.STONE_AXE, Items.STONE_HOE);
        rankAll(3, Items.IRON_SWORD, Items.IRON_SHOVEL, Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_HOE);
        rankAll(4, Items.DIAMOND_SWORD, Items.DIAMOND_SHOVEL, Items.DIAMOND_PICKAXE, Items.DIAMOND_AXE, Items.DIAMOND_HOE);
        rankAll(5, Items.NETHERITE_SWORD, Items.NETHERITE_SHOVEL, Items.NETHERITE_PICKAXE, Items.NETHERITE_AXE,
                Items.NETHERITE_HOE);
    }

    private ToolSelectionHelper() {}

    private static void rankAll(int rank, Item... items) {
        for (Item i : items) RANKS.put(i, rank);
    }

    public static int rank(Item item) {
        return RANKS.getOrDefault(item, 0);
    }

    public static long quality(ItemStack stack) {
        return stack.isEmpty() ? 0L : rank(stack.getItem());
    }

    public static long byMeasure(double measure, ItemStack stack) {
        return stack.isEmpty() ? 0L : Math.round(measure * 1000.0);
    }
}
