/* Stand-in for the villages mod's com.alex.test.village.claims.ClaimLock: claimed land, its lock on
   blocks, and the admin bypass. */
package com.alex.test.village.claims;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class ClaimLock {
    private static final Set<UUID> BYPASS = new HashSet<>();

    private ClaimLock() {
    }

    public static boolean toggleBypass(ServerPlayer player) {
        UUID id = player.getUUID();
        if (!BYPASS.remove(id)) {
            BYPASS.add(id);
            return true;
        }
        return false;
    }

    public static boolean hasBypass(UUID player) {
        return BYPASS.contains(player);
    }

    public static VillageManager ownedLandAt(VillageManagerRegistry registry, ServerLevel level, BlockPos pos) {
        VillageManager v = registry.findVillageAt(level, pos);
        return v != null && v.claim() != null && v.claim().hasOwner() ? v : null;
    }

    /** Whether the block is one the claim guards against strangers (gates). */
    public static boolean guard(BlockState state) {
        return state.getBlock() instanceof FenceGateBlock;
    }
}
