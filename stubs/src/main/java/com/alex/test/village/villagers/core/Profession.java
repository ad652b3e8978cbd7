/* Stand-in for the villages mod's com.alex.test.village.villagers.core.Profession: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.core;

import java.util.Locale;

public enum Profession {
    NONE,
    CHILD,
    FARMER,
    LUMBERJACK,
    MINER,
    BUILDER,
    BLACKSMITH,
    COOK,
    BUTCHER,
    GUARD,
    ARCHER,
    TRADESMAN,
    /** Added by ZenteTra Professions (looked up by name in its Jobs). */
    COURIER;

    public String shownName() {
        String n = name().toLowerCase(Locale.ROOT);
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
}
