/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.FarmerBalance: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer;

public final class FarmerBalance {
    private FarmerBalance() {}

    public static double extraFoodChance(int skillLevel) {
        return Math.max(0, skillLevel) * 0.05;
    }
}
