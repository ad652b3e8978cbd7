/* Stand-in for the villages mod's com.alex.test.village.claims.ClaimRank: a player's rank in a
   village claim. */
package com.alex.test.village.claims;

import java.util.Locale;

public enum ClaimRank {
    OWNER,
    OFFICER,
    FRIEND,
    VISITOR;

    public String saveName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
