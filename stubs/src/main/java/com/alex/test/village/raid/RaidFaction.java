/* Stand-in for the villages mod's com.alex.test.village.raid.RaidFaction: who raids a village. */
package com.alex.test.village.raid;

public enum RaidFaction {
    PILLAGERS,
    KIDNAPPERS,
    CHALLENGE
}
