/* Stand-in for the villages mod's com.alex.test.village.raid.RaidSpawner: creates a raid's mobs. */
package com.alex.test.village.raid;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class RaidSpawner {
    /** The entity type of each raider kind; the host fills it. */
    public static final Map<RaiderKind, EntityType<?>> TYPES = new EnumMap<>(RaiderKind.class);

    private RaidSpawner() {
    }

    public static Entity create(ServerLevel level, RaiderKind kind, UUID villageId) {
        EntityType<?> type = TYPES.get(kind);
        if (type == null) return null;
        return type.create(level);
    }
}
