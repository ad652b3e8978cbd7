/* Stand-in for the villages mod's com.alex.test.village.villagers.guard.settings.GuardSettings: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.guard.settings;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class GuardSettings {
    private Set<Item> allowedSwords = Set.of(Items.WOODEN_SWORD, Items.STONE_SWORD, Items.IRON_SWORD,
            Items.DIAMOND_SWORD, Items.NETHERITE_SWORD);

    public Set<Item> getAllowedSwords() {
        return allowedSwords;
    }

    /** The swords a player lets this guard use. */
    public void setAllowedSwords(Set<Item> swords) {
        allowedSwords = swords;
    }
}
