/*
 * Looks up two static methods on the optional mod's BountyStats class by reflection on first use,
 * caches them, and then calls them for each player. ready() is the gate that every public method
 * passes through, so the lookup runs once. Its outcome, success or failure, is kept for the rest
 * of the run, and every path that cannot reach the methods answers 0 or false.
 */
package net.zentetra.integrations.compat;

import java.lang.reflect.Method;
import java.util.UUID;

import net.neoforged.fml.ModList;

/**
 * Optional read of Town Topia: Additions' {@code net.zentetra.additions.api.BountyStats}
 * via reflection, so Integrations has no compile-time dependency on Additions.
 *
 * <p>With Additions absent or unreadable the counts are 0.
 */
public final class AdditionsStats {
    private AdditionsStats() { }

    /**
     * Filled in by ready() and only used once ok is true.
     */
    private static Method done;
    private static Method best;
    private static boolean tried, ok;

    private static boolean ready() {
        if (tried) {
            return ok;
        }
        // Set before the lookup so that a failed lookup is not retried on later calls.
        tried = true;
        if (!ModList.get().isLoaded("zentetra_additions")) {
            return false;
        }
        try {
            Class<?> c = Class.forName("net.zentetra.additions.api.BountyStats");
            done = c.getMethod("bountiesDone", UUID.class);
            best = c.getMethod("bestLevel", UUID.class);
            ok = true;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            ok = false;
        }
        return ok;
    }

    /** True when Town Topia: Additions is installed and readable. */
    public static boolean present() {
        return ready();
    }

    /** The player's completed-bounty count from Additions; 0 when Additions is absent or fails. */
    public static int bountiesDone(UUID player) {
        if (!ready()) {
            return 0;
        }
        try {
            // The target is null because the method is static. A null or non-Integer result throws
            // a RuntimeException while casting or unboxing, and that also ends as 0.
            return (Integer) done.invoke(null, player);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return 0;
        }
    }

    /** The player's highest bounty level from Additions; 0 when Additions is absent or fails. */
    public static int bestLevel(UUID player) {
        if (!ready()) {
            return 0;
        }
        try {
            return (Integer) best.invoke(null, player);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return 0;
        }
    }
}
