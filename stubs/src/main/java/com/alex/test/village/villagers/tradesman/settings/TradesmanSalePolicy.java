/* Stand-in for the villages mod's com.alex.test.village.villagers.tradesman.settings.TradesmanSalePolicy: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.tradesman.settings;

import com.alex.test.entity.NpcEntity;

import net.minecraft.world.item.Item;

public final class TradesmanSalePolicy {
    private TradesmanSalePolicy() {}

    /** -1 means the policy sets no keep amount for this item. */
    public static int keepAmount(NpcEntity tradesman, Item item) {
        return -1;
    }
}
