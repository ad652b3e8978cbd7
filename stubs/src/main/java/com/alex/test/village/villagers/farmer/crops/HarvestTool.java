/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.crops.HarvestTool: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer.crops;

public enum HarvestTool {
    NONE
}
