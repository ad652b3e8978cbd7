/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.settings.LumberjackSettings: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack.settings;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class LumberjackSettings {
    public Set<Item> getAllowedAxes() {
        return Set.of(Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE);
    }
}
