/* Stand-in for the villages mod's com.alex.test.village.villagers.guard.GuardSwordUtils: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.guard;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class GuardSwordUtils {
    private static final Map<Item, Float> DAMAGE = Map.of(
            Items.WOODEN_SWORD, 4.0F,
            Items.STONE_SWORD, 5.0F,
            Items.IRON_SWORD, 6.0F,
            Items.DIAMOND_SWORD, 7.0F,
            Items.NETHERITE_SWORD, 8.0F);

    private GuardSwordUtils() {}

    public static float baseDamage(Item item) {
        return DAMAGE.getOrDefault(item, 1.0F);
    }
}
