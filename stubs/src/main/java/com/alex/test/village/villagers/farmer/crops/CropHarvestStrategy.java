/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.CropHarvestStrategy: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

public interface CropHarvestStrategy {
    record BreakAndReplant() implements CropHarvestStrategy {}

    record PreserveBaseStack() implements CropHarvestStrategy {}
}
