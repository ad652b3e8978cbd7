/* Stand-in for the villages mod's com.alex.test.Config: only the setting the mod reads. */
package com.alex.test;

public final class Config {
    private static boolean mapShowAllVillages;

    private Config() {
    }

    public static boolean mapShowAllVillages() { return mapShowAllVillages; }
    public static void setMapShowAllVillages(boolean value) { mapShowAllVillages = value; }
}
