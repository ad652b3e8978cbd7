/*
 * Prunes the add-on's saved data against the villages that exist now. Each call walks every
 * village once. It collects the existing village ids and the villagers of active villages, and
 * starts or clears the Town Hall down-clock along the way. It then trims job records to those
 * villagers and every village-keyed record to existing villages. JobCache reads the same
 * down-since timestamps to skip inactive villages. The data is marked dirty only when something
 * changed.
 */
package net.zentetra.integrations;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps the saved data from growing forever.
 *
 * Villagers and villages that are gone never clean up after themselves, so their data would
 * just sit in the save. Once in a while we look at what is actually still around and throw the
 * rest away.
 *
 * A village whose Town Hall is down keeps its villagers' jobs until the Town Hall has been down
 * for a full week.
 */
public final class DataUpkeep {

    /** Down this long, and the village no longer counts as active. Measured in real time, not ticks. */
    static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private DataUpkeep() {}

    static void tick(MinecraftServer server) {
        Collection<VillageManager> villages = Villages.all(server);
        // With no villages at all it returns before touching anything, so an empty list never
        // empties the save.
        if (villages.isEmpty()) return;

        IntegrationData data = IntegrationData.get(server);
        long now = System.currentTimeMillis();
        boolean changed = false;

        Set<UUID> existing = new HashSet<>();
        Set<UUID> keepVillagers = new HashSet<>();

        for (VillageManager mgr : villages) {
            UUID id = mgr.getVillageId();
            existing.add(id);

            // A village is active while its Town Hall is up, or has been down for less than a week.
            boolean active;
            if (Villages.hasTownHall(mgr)) {
                // When the Town Hall is back up, the down-clock is cleared, so a later outage
                // starts a fresh week.
                if (data.townHallDownSince.remove(id) != null) changed = true;
                active = true;
            } else {
                Long since = data.townHallDownSince.get(id);
                if (since == null) {
                    // The first tick we see it down is when the clock starts.
                    data.townHallDownSince.put(id, now);
                    since = now;
                    changed = true;
                }
                // The test is strictly less than a week: down for 6 days is still active, down for
                // exactly 7 days is not.
                active = now - since < WEEK_MS;
            }

            // An active village keeps its villagers' jobs.
            if (active) {
                for (VillagerModel model : mgr.getVillagers()) keepVillagers.add(model.npcId);
            }
        }

        int jobsBefore = data.jobs.size();
        // retainAll returns true only if some key was removed. The sizes before and after give the
        // count for the log.
        if (data.jobs.keySet().retainAll(keepVillagers)) changed = true;
        int jobsDropped = jobsBefore - data.jobs.size();

        // Then the village data, everything still linked to a village we no longer have.
        int gone = 0;
        // townHallDownSince is in this list, so a vanished village also loses its down-clock.
        // Every map here is keyed by village id.
        for (Map<UUID, ?> map : List.of(data.teamRanks, data.chaosActive, data.raidsDefended, data.townHallDownSince)) {
            int before = map.size();
            map.keySet().retainAll(existing);
            gone += before - map.size();
        }
        int before = data.chaosOn.size();
        data.chaosOn.retainAll(existing);
        gone += before - data.chaosOn.size();

        for (Set<UUID> seen : data.visited.values()) {
            int b = seen.size();
            seen.retainAll(existing);
            gone += b - seen.size();
        }
        // A player who was only ever in gone villages ends up with an empty set, drop that too.
        data.visited.values().removeIf(Set::isEmpty);

        if (gone > 0) changed = true;
        if (changed) data.setDirty();

        if (jobsDropped > 0 || gone > 0) {
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Tidied saved data: {} job(s) of villagers "
                    + "no longer in an active village, {} record(s) of villages that are gone", jobsDropped, gone);
        }
    }
}
