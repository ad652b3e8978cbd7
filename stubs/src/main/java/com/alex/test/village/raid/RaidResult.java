/* Stand-in for the villages mod's com.alex.test.village.raid.RaidResult: how a raid ended. */
package com.alex.test.village.raid;

public enum RaidResult {
    FLAWLESS,
    VICTORY,
    COSTLY,
    DEFEAT;

    public boolean isWin() {
        return this != DEFEAT;
    }
}
