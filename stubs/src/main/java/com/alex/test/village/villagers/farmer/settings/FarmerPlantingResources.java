/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.settings.FarmerPlantingResources: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.settings;

import com.alex.test.village.villagers.farmer.crops.CropDefinitionRegistry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public final class FarmerPlantingResources {
    private FarmerPlantingResources() {}

    public static boolean isSupported(Item item) {
        return item instanceof BlockItem bi && CropDefinitionRegistry.byCropBlock(bi.getBlock()) != null;
    }
}
