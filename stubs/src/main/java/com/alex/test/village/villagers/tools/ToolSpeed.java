/* Stand-in for the villages mod's com.alex.test.village.villagers.tools.ToolSpeed: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.tools;

import net.minecraft.world.item.Item;

public final class ToolSpeed {
    private static final double[] BY_RANK = {0.0, 2.0, 4.0, 6.0, 8.0, 9.0};

    private ToolSpeed() {}

    public static double of(Item item, double fallback) {
        int rank = ToolSelectionHelper.rank(item);
        return rank <= 0 || rank >= BY_RANK.length ? fallback : BY_RANK[rank];
    }

    public static double materialBonus(Item item) {
        return Math.max(0.0, of(item, 1.0) - 1.0);
    }
}
