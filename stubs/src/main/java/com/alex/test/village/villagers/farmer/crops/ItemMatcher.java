/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.ItemMatcher: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

import net.minecraft.world.item.Item;

public interface ItemMatcher {
    boolean matches(Item item);

    record Single(Item item) implements ItemMatcher {
        @Override
        public boolean matches(Item other) {
            return item == other;
        }
    }
}
