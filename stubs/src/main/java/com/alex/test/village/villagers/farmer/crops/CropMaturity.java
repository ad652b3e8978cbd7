/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.CropMaturity: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

public interface CropMaturity {
    record AgeProperty() implements CropMaturity {}

    record StackHeight() implements CropMaturity {}
}
