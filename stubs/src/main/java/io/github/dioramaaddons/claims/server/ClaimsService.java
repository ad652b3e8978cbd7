/* Stand-in for Diorama Claims' io.github.dioramaaddons.claims.server.ClaimsService (reached by reflection): who is bypassing claims. */
package io.github.dioramaaddons.claims.server;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class ClaimsService {
    private static final ClaimsService INSTANCE = new ClaimsService();

    private final Set<UUID> bypassing = ConcurrentHashMap.newKeySet();

    public static ClaimsService get() {
        return INSTANCE;
    }

    public boolean isBypassing(ServerPlayer player) {
        return bypassing.contains(player.getUUID());
    }

    public void toggleBypass(ServerPlayer player) {
        if (!bypassing.remove(player.getUUID())) bypassing.add(player.getUUID());
    }
}
