/* Stand-in for the villages mod's com.alex.test.village.villagers.miner.MinerBalance: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.miner;

import com.alex.test.village.villagers.tools.ToolSpeed;

import net.minecraft.world.item.Item;

public final class MinerBalance {
    private MinerBalance() {}

    public static float toolSpeed(Item item) {
        return (float) ToolSpeed.of(item, 1.0);
    }

    public static int baseSwings(Item item) {
        return Math.max(1, (int) Math.ceil(12.0 / toolSpeed(item)));
    }
}
