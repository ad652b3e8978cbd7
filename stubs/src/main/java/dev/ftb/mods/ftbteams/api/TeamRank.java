/* Stand-in for FTB Teams' dev.ftb.mods.ftbteams.api.TeamRank: ranks from enemy to owner. */
package dev.ftb.mods.ftbteams.api;

public enum TeamRank {
    ENEMY, NONE, ALLY, INVITED, MEMBER, OFFICER, OWNER;

    public boolean isMemberOrBetter() {
        return compareTo(MEMBER) >= 0;
    }

    public boolean isOfficerOrBetter() {
        return compareTo(OFFICER) >= 0;
    }
}
