/* Stand-in for the villages mod's com.alex.test.village.villagers.cook.CookBalance: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.cook;

public final class CookBalance {
    private CookBalance() {}

    public static int batchesPerVisit(int level) {
        return Math.max(1, level + 1);
    }
}
