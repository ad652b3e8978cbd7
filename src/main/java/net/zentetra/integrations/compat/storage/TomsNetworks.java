/*
 * Remembers, per dimension, which connector block serves each block of a storage network, so a
 * later lookup can map a block back to its connector. noteNetwork replaces a connector's whole set
 * of entries and forget drops them. connectorFor answers only while the feature is on and the
 * connector is within SAME_ROOM blocks. Both map levels are concurrent and keyed by
 * BlockPos.asLong.
 */
package net.zentetra.integrations.compat.storage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.zentetra.integrations.Config;

/**
 * Per-dimension registry of storage network members: which connector serves each block of a
 * network. Lookups only count a connector within {@link #SAME_ROOM} blocks.
 */
public final class TomsNetworks {
    private TomsNetworks() {}

    static final int SAME_ROOM = 12;

    /**
     * Dimension to (block key to connector key); a block maps to one connector, and the last
     * network noted for it wins.
     */
    private static final Map<ResourceKey<Level>, Map<Long, Long>> MEMBERS = new ConcurrentHashMap<>();

    /** Record which connector serves each of a built network's blocks. */
    public static void noteNetwork(Level level,
                                   BlockPos connector,
                                   List<BlockPos> blocks) {
        // Client-side levels and null block lists are ignored, so only the server records
        // anything.
        if (level == null || level.isClientSide || blocks == null) return;
        Map<Long, Long> members = MEMBERS.computeIfAbsent(level.dimension(),
            k -> new ConcurrentHashMap<>());
        long connectorKey = connector.asLong();
        members.values().removeIf(v -> v == connectorKey); // the network was rebuilt /
        for (BlockPos p : blocks) {                         // reshaped: the stale map goes
            // The connector is never stored as a member of its own network.
            if (!p.equals(connector)) members.put(p.asLong(), connectorKey);
        }
    }

    /** The connector broke — forget everything it served. */
    public static void forget(Level level, BlockPos connector) {
        if (level == null) return;
        Map<Long, Long> members = MEMBERS.get(level.dimension());
        // A dimension with no networks noted yet has no map, so there is nothing to remove.
        if (members != null) members.values().removeIf(v -> v == connector.asLong());
    }

    /**
     * The connector serving this block — null if the feature is off, the block is unknown, or the
     * connector is too far away.
     */
    public static BlockPos connectorFor(Level level, BlockPos pos) {
        if (!on()) return null;
        Map<Long, Long> members = MEMBERS.get(level.dimension());
        if (members == null) return null;
        Long c = members.get(pos.asLong());
        if (c == null) return null;
        BlockPos cp = BlockPos.of(c);
        // closerThan is strict, so a connector exactly 12 blocks away is not returned.
        return cp.closerThan(pos, SAME_ROOM) ? cp : null;
    }

    private static boolean on() {
        // If reading the config throws, the feature counts as on.
        try { return Config.MODDED_STORAGE_ON.get(); } catch (RuntimeException ignored) { return true; }
    }
}
