/*
 * Watches each village's raid stage on every call and adds one to that village's saved
 * raidsDefended count when a fight ends. last holds the previous stage seen per village, and
 * fought marks villages seen in CAMP or ASSAULT. Both live only in memory, and clear() resets
 * them.
 */
package net.zentetra.integrations;

import com.alex.test.village.VillageManager;
import com.alex.test.village.raid.RaidManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Counts the raids each village has fought off.
 *
 * A raid counts as defended when the village's raid stage goes back to IDLE after having been
 * in CAMP or ASSAULT. Only raids watched since the server started are counted.
 */
public final class RaidTracker {

    private RaidTracker() {}

    private static final Map<UUID, RaidManager.Stage> last = new HashMap<>();
    private static final Map<UUID, Boolean> fought = new HashMap<>();

    static void tick(MinecraftServer server) {
        for (VillageManager mgr : Villages.all(server)) {
            RaidManager raid = mgr.raids();
            if (raid == null) continue;

            UUID id = mgr.getVillageId();
            RaidManager.Stage now = raid.stage();
            RaidManager.Stage before = last.put(id, now);
            // The first sighting of a village only records its stage.
            if (before == null) continue;

            // Example: IDLE, CAMP, ASSAULT, IDLE counts one defence. A change to IDLE without CAMP
            // or ASSAULT seen first counts nothing, since fought has no entry to remove.
            if (now == RaidManager.Stage.CAMP || now == RaidManager.Stage.ASSAULT) fought.put(id, true);

            // Back to IDLE from somewhere that was not IDLE: cleared, not merely starting.
            if (before != RaidManager.Stage.IDLE && now == RaidManager.Stage.IDLE
                    && fought.remove(id) != null) {
                IntegrationData data = IntegrationData.get(server);
                data.raidsDefended.merge(id, 1, Integer::sum);
                data.setDirty();
            }
        }
    }

    /** Forgets all tracked raid stages. */
    static void clear() {
        last.clear();
        fought.clear();
    }
}
