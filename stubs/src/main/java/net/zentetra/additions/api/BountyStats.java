/* Stand-in for ZenteTra Additions' net.zentetra.additions.api.BountyStats (reached by reflection): per-player bounty counts. */
package net.zentetra.additions.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BountyStats {
    public static final Map<UUID, Integer> DONE = new ConcurrentHashMap<>();
    public static final Map<UUID, Integer> BEST_LEVEL = new ConcurrentHashMap<>();

    private BountyStats() {
    }

    public static int bountiesDone(UUID player) {
        return DONE.getOrDefault(player, 0);
    }

    public static int bestLevel(UUID player) {
        return BEST_LEVEL.getOrDefault(player, 0);
    }
}
