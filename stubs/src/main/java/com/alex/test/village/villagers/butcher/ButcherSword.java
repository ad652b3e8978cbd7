/* Stand-in for the villages mod's com.alex.test.village.villagers.butcher.ButcherSword: only what ZenteTra Integrations uses
   (its first anonymous class, ButcherSword$1, is a mixin target). */
package com.alex.test.village.villagers.butcher;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.tools.ToolRequest;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ButcherSword {
    public static final ToolRequest SWORD = new ToolRequest() {
        @Override
        public Set<Item> allowedTools(Activity.Context ctx) {
            return Set.of(Items.WOODEN_SWORD, Items.STONE_SWORD, Items.IRON_SWORD, Items.DIAMOND_SWORD,
                    Items.NETHERITE_SWORD);
        }
    };

    private ButcherSword() {}
}
