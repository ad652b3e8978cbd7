/*
 * On each call, runs two storage jobs in every village: a working cook's StoredWholes.cut every
 * time, and a lumberjack's KitchenLogs.splitStored every second time. runs is one static counter
 * shared by all villages, so every village splits logs on the same calls.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.core.Profession;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Per village: a working cook drives {@link StoredWholes}, and on every second run a
 *  lumberjack splits stored kitchen logs. */
public final class KitchenStorage {
    private static int runs;

    private KitchenStorage() {}

    public static void tick(MinecraftServer server) {
        // logs are split on every second run
        boolean logs = ++runs % 2 == 0;
        for (VillageManager v : VillageManagerRegistry.get(server).all()) {
            NpcEntity cook = null;
            NpcEntity lumberjack = null;
            UUID lumberjackId = null;
            UUID cookId = null;
            for (VillagerModel m : v.getVillagers()) {
                NpcEntity n = m.puppet();
                // Villagers whose entity is unloaded, dead, removed or a baby are never picked.
                if (n == null || !n.isAlive() || n.isRemoved() || n.isBaby()) continue;
                // The first cook and the first lumberjack that qualify, in list order, do the
                // jobs; later ones are ignored for this run.
                if (cook == null && n.getProfession() == Profession.COOK
                        && CookSettings.of(n).works()) { cook = n; cookId = m.npcId; }
                if (lumberjack == null && n.getProfession() == Profession.LUMBERJACK) {
                    lumberjack = n; lumberjackId = m.npcId;
                }
            }
            // a failure in one job doesn't stop the other
            try {
                if (cook != null && cook.level() instanceof ServerLevel sl) StoredWholes.cut(v, sl, cook, cookId);
            } catch (RuntimeException | LinkageError ignored) {}
            try {
                if (logs && lumberjack != null && lumberjack.level() instanceof ServerLevel sl) KitchenLogs.splitStored(v, sl, lumberjackId);
            } catch (RuntimeException | LinkageError ignored) {}
        }
    }
}
