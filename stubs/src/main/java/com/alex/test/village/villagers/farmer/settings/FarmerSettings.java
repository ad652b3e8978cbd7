/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.settings.FarmerSettings: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.settings;

import com.alex.test.entity.NpcEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class FarmerSettings {
    private boolean works = true;
    private boolean boneMealOnly;
    private boolean turnOffHarvesting;
    private final Set<Item> disabledPlants = new HashSet<>();

    public static FarmerSettings of(NpcEntity farmer) {
        return new FarmerSettings();
    }

    public boolean works() {
        return works;
    }

    public boolean boneMealOnly() {
        return boneMealOnly;
    }

    public boolean turnOffHarvesting() {
        return turnOffHarvesting;
    }

    public boolean isPlantEnabled(Item item) {
        return !disabledPlants.contains(item);
    }

    public static boolean isHarvestOnly(Item item) {
        return false;
    }

    public Set<Item> getAllowedAxes() {
        return Set.of(Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE);
    }

    public Set<Item> getAllowedHoes() {
        return Set.of(Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE, Items.DIAMOND_HOE, Items.NETHERITE_HOE);
    }
}
