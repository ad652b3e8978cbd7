/* Stand-in for the villages mod's com.alex.test.village.raid.RaiderKind: the kinds of raiders a
   raid spawns. */
package com.alex.test.village.raid;

public enum RaiderKind {
    RAIDER(false),
    ARCHER(false),
    WARLORD(true);

    private final boolean boss;

    RaiderKind(boolean boss) {
        this.boss = boss;
    }

    public boolean boss() {
        return boss;
    }
}
