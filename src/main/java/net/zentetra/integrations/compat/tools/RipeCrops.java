/*
 * Relays bonemeal use to the village managers. onBonemeal records each server-side position in a
 * shared list, and onTick empties that list after the server tick. onTick then offers every
 * position to every manager of the same level as crop growth.
 */
package net.zentetra.integrations.compat.tools;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.zentetra.integrations.Config;

/**
 * Forwards bonemealed crops to the village managers: positions are queued
 * when bonemeal is used and routed as crop growth after the server tick.
 */
public final class RipeCrops {

    private RipeCrops() {}

    /** A bonemealed position waiting to be routed. */
    private record Pending(ServerLevel level,
                           BlockPos pos) {}

    /** Positions bonemealed since the last server tick; at most a little over 256. */
    private static final List<Pending> PENDING = new ArrayList<>();

    /**
     * Only server levels are queued; client-side events return at once.
     */
    public static void onBonemeal(BonemealEvent e) {
        try {
            if (!(e.getLevel() instanceof ServerLevel level)) return;
            // Because the size is checked before adding, the list holds at most 257 entries, and
            // further bonemeal in the same tick is not forwarded.
            if (!Config.on(Config.RIPE_CROPS_ON) || PENDING.size() > 256) return;
            // A copy of the position is kept, because the event's position may be mutable.
            PENDING.add(new Pending(level, e.getPos().immutable()));
        } catch (RuntimeException | LinkageError ignored) {
            // bonemeal proceeds without forwarding
        }
    }

    public static void onTick(ServerTickEvent.Post e) {
        // On most ticks the list is empty, and this returns without allocating.
        if (PENDING.isEmpty()) return;
        // Positions are taken and the list cleared before routing, so bonemeal during routing
        // waits for the next tick, and a failed batch is never retried.
        List<Pending> now = new ArrayList<>(PENDING);
        PENDING.clear();
        try {
            // The positions are checked against each manager, so one position can reach several
            // managers that share the level.
            for (VillageManager mgr : VillageManagerRegistry.get(e.getServer()).all())
                for (Pending p : now)
                    if (mgr.getLevel() == p.level && p.level.isLoaded(p.pos))
                        try {
                            // The block state is read now, after the tick, so the manager sees the
                            // crop as the bonemeal left it.
                            mgr.routeCropGrow(p.pos, p.level.getBlockState(p.pos));
                        } catch (RuntimeException ignored) {
                            // skip this position
                        }
        } catch (RuntimeException | LinkageError ignored) {
            // the batch is dropped
        }
    }
}
