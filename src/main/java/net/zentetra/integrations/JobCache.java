/*
 * Copies each loaded, living villager's current profession name into the saved jobs map, keyed by
 * villager id, and answers lookups from that map. It skips villages whose Town Hall has been
 * recorded down for a week or more. This matches the rule DataUpkeep uses to drop their jobs.
 */
package net.zentetra.integrations;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.villagers.core.Profession;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps a record of each villager's last seen job, refreshed while the villager is alive, so
 * it can still be looked up when the villager is not loaded.
 */
public final class JobCache {

    private JobCache() {}

    static void tick(MinecraftServer server) {
        IntegrationData data = IntegrationData.get(server);
        boolean changed = false;
        long now = System.currentTimeMillis();
        for (VillageManager mgr : Villages.all(server)) {
            // Skip villages whose Town Hall has been down for a week or more.
            Long down = data.townHallDownSince.get(mgr.getVillageId());
            if (down != null && now - down >= DataUpkeep.WEEK_MS) continue;
            for (VillagerModel model : mgr.getVillagers()) {
                NpcEntity npc = model.puppet();
                if (npc == null || !npc.isAlive()) continue;
                Profession job = npc.getProfession();
                if (job == null) continue;
                // put returns the previous name, so the data is marked dirty only when the job is
                // new or different. The same name written again changes nothing.
                if (!job.name().equals(data.jobs.put(model.npcId, job.name()))) changed = true;
            }
        }
        if (changed) data.setDirty();
    }

    /** The villager's job name, or null if we have never caught it in a village. */
    public static String job(MinecraftServer server, UUID villager) {
        return IntegrationData.get(server).jobs.get(villager);
    }
}
