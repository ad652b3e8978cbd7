/* Stand-in for the villages mod's com.alex.test.village.economy.away.AwayWrite: writes an away run's
   results into the world. */
package com.alex.test.village.economy.away;

import com.alex.test.village.VillageManager;
import net.minecraft.server.level.ServerLevel;

public final class AwayWrite {
    private AwayWrite() {
    }

    public static void apply(ServerLevel level, VillageManager mgr, AwayRun run) {
    }
}
