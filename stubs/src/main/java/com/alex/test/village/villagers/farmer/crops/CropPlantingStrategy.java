/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.CropPlantingStrategy: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

import java.util.List;

import net.minecraft.world.level.block.Block;

public interface CropPlantingStrategy {
    record Farmland() implements CropPlantingStrategy {}

    record NearWater(List<Block> ground) implements CropPlantingStrategy {}
}
