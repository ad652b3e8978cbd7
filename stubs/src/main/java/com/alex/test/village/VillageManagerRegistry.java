/* Stand-in for the villages mod's com.alex.test.village.VillageManagerRegistry: the villages of
   one server, by id. */
package com.alex.test.village;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class VillageManagerRegistry {
    private static final Map<MinecraftServer, VillageManagerRegistry> BY_SERVER = new WeakHashMap<>();

    private final Map<UUID, VillageManager> villages = new LinkedHashMap<>();

    public static synchronized VillageManagerRegistry get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new VillageManagerRegistry());
    }

    public Collection<VillageManager> all() {
        return Collections.unmodifiableCollection(new ArrayList<>(villages.values()));
    }

    public VillageManager get(UUID villageId) {
        return villages.get(villageId);
    }

    public void add(VillageManager village) {
        villages.put(village.getVillageId(), village);
    }

    public VillageManager remove(UUID villageId) {
        return villages.remove(villageId);
    }

    public VillageManager findVillageAt(ServerLevel level, BlockPos pos) {
        for (VillageManager v : villages.values()) {
            if (v.getLevel() == level && v.contains(pos)) return v;
        }
        return null;
    }
}
