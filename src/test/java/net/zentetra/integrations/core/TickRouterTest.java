/*
 * The tick router (job 8): each feature at its cadence; a feature that throws is logged in full
 * once, then at most once a minute, while the others keep running.
 */
package net.zentetra.integrations.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManagerRegistry;

import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.integrations.JobCache;
import net.zentetra.integrations.Play;
import net.zentetra.integrations.ServerEvents;

class TickRouterTest {

    static Object field(String name) throws ReflectiveOperationException {
        Field f = ServerEvents.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Ticks up to one before the next multiple of n. */
    static void toJustBefore(int n) throws ReflectiveOperationException {
        int left = n - 1 - (int) field("ticks") % n;
        if (left > 0) Play.run("tick " + left);
    }

    @Test
    @SuppressWarnings("unchecked")
    void cadenceAndFailures() throws Exception {
        Play.start();
        Play.run("village maple 0 64 0", "villager maple Bram farmer 1 64 1", "raid maple idle", "tick 20");
        UUID bram = ((NpcEntity) Console.entity("Bram")).getNpcId();
        toJustBefore(100);
        assertNull(JobCache.job(Game.server(), bram));
        Play.run("tick 1");
        assertEquals("FARMER", JobCache.job(Game.server(), bram));
        // A broken record in the village makes the job cache throw on each run.
        VillageManagerRegistry.get(Game.server()).all().iterator().next().getVillagers().add(null);
        Map<String, Long> failures = (Map<String, Long>) field("lastFailure");
        failures.remove("job cache");
        toJustBefore(100);
        List<String> out = Play.run("raid maple camp", "tick 1");
        assertTrue(out.stream().anyMatch(l -> l.endsWith("job cache failed (shown once a minute at most)")));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("java.lang.NullPointerException")));
        out = Play.run("raid maple idle", "tick 100");
        assertTrue(out.stream().noneMatch(l -> l.contains("job cache failed")));
        // The raid tracker kept running beside it.
        assertEquals(1, SavedDataTest.data().raidsDefended.get(SavedDataTest.village("maple")));
        failures.put("job cache", failures.get("job cache") - 61_000);
        out = Play.run("tick 100");
        assertTrue(out.stream().anyMatch(l -> l.contains("job cache failed again: java.lang.NullPointerException")));
        assertTrue(out.stream().noneMatch(l -> l.startsWith("java.lang.NullPointerException")));
    }
}
