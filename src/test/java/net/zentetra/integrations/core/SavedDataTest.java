/*
 * The saved data and what keeps it (jobs 4 to 7): a restart brings the records back, unknown keys
 * kept; the job cache; the upkeep of the town hall clock and of gone villages; raids defended.
 */
package net.zentetra.integrations.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.alex.test.entity.NpcEntity;

import net.minecraft.nbt.CompoundTag;
import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.integrations.IntegrationData;
import net.zentetra.integrations.JobCache;
import net.zentetra.integrations.Play;

/**
 * The static helpers data and village are also used by TickRouterTest.
 */
class SavedDataTest {

    /**
     * One day in milliseconds, the unit of the townHallDownSince times, which are compared with
     * System.currentTimeMillis.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The data is looked up on each call rather than kept. After Play.start restarts the server,
     * the test therefore reads the newly loaded instance.
     */
    static IntegrationData data() {
        return IntegrationData.get(Game.server());
    }

    static UUID id(String villager) {
        return ((NpcEntity) Console.entity(villager)).getNpcId();
    }

    /**
     * nameUUIDFromBytes builds the id from the name's bytes in the platform charset, so the same
     * name gives the same UUID in every run. The tests compare the records of villages created by
     * name against this id.
     */
    static UUID village(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    @Test
    void recordsComeBackAfterRestart() {
        Play.start();
        // As saved by a newer version: a key this one does not know, and a bad id.
        CompoundTag root = Game.level().getDataStorage().stored().computeIfAbsent("zentetra_integrations", k -> new CompoundTag());
        CompoundTag saved = root.getCompound("data"), jobs = new CompoundTag();
        saved.putString("from_a_newer_version", "kept");
        jobs.putString("not-a-uuid", "FARMER");
        saved.put("jobs", jobs);
        root.put("data", saved);
        UUID v = UUID.randomUUID(), p = UUID.randomUUID();
        IntegrationData d = data();
        // Loading dropped the bad jobs entry, so jobs starts empty.
        assertTrue(d.jobs.isEmpty());
        d.teamRanks.put(v, Map.of(p, "OFFICER"));
        d.visited.put(p, Set.of(v));
        d.jobs.put(p, "COOK");
        d.chaosOn.add(v);
        d.chaosActive.put(v, 3);
        d.raidsDefended.put(v, 2);
        d.townHallDownSince.put(v, 1234L);
        // Marks the data as changed so that it is written before the restart below.
        d.setDirty();
        CompoundTag before = d.save(new CompoundTag(), null);
        Play.start();
        // After the restart the loaded data saves to exactly the same tag, so every record and the
        // unknown key came back.
        assertEquals(before, data().save(new CompoundTag(), null));
        // Each fragment is checked in the tag's string form. For example, 2 raids defended shows
        // as v:2, and the down-since time 1234 shows as 1234L, with the long suffix.
        for (String part : List.of("from_a_newer_version:\"kept\"", v + ":{" + p + ":\"OFFICER\"}", p + ":[\"" + v,
                p + ":\"COOK\"", "chaos_on:[\"" + v, v + ":3", v + ":2", v + ":1234L")) {
            assertTrue(before.toString().contains(part), part);
        }
        // The bad id was not written back.
        assertFalse(before.toString().contains("not-a-uuid"));
    }

    @Test
    void jobCacheRemembersUnloadedVillagers() {
        Play.start();
        Play.run("village elm 0 64 0", "village fir 300 64 0", "villager elm Bram farmer 1 64 1",
                "villager elm Cora cook 2 64 2", "villager fir Dov guard 301 64 0");
        // fir's town hall has been down for 8 days, past a week, so Dov's job is not kept.
        data().townHallDownSince.put(village("fir"), System.currentTimeMillis() - 8 * DAY);
        UUID bram = id("Bram"), cora = id("Cora"), dov = id("Dov");
        // Bram is unloaded between two 100-tick runs, so his job can only come from the cache
        // filled by the first run.
        Play.run("tick 100", "unload Bram", "tick 100");
        assertEquals("FARMER", JobCache.job(Game.server(), bram));
        assertEquals("COOK", JobCache.job(Game.server(), cora));
        // Town hall down a week: skipped.
        assertNull(JobCache.job(Game.server(), dov));
    }

    @Test
    void upkeepKeepsTheClockAndDropsWhatIsGone() {
        Play.start();
        Play.run("village ash 0 64 0", "village birch 300 64 0", "village cedar 600 64 0", "townhall ash up",
                "townhall birch up", "townhall birch down", "villager ash Bram farmer 1 64 1",
                "villager cedar Cora cook 601 64 0");
        IntegrationData d = data();
        // Only this test's records: others' villages are gone here.
        for (Map<?, ?> m : List.of(d.teamRanks, d.visited, d.jobs, d.chaosActive, d.raidsDefended, d.townHallDownSince)) m.clear();
        d.chaosOn.clear();
        UUID ash = village("ash"), birch = village("birch"), cedar = village("cedar"), gone = UUID.randomUUID();
        long now = System.currentTimeMillis();
        // ash's hall is up but is marked down since a day ago. cedar's hall is marked down for 7
        // days. birch's hall went down by command, but its entry was cleared above.
        d.townHallDownSince.put(ash, now - DAY);
        d.townHallDownSince.put(cedar, now - 7 * DAY);
        d.jobs.put(id("Bram"), "FARMER");
        d.jobs.put(id("Cora"), "COOK");
        // gone is a random id that no village has. Its raid count, its chaos flag and the
        // visitor's set holding it are the 3 records of villages that are gone, while ash's count
        // of 4 stays.
        d.raidsDefended.put(gone, 1);
        d.raidsDefended.put(ash, 4);
        d.chaosOn.add(gone);
        // A mutable set, so that gone can be taken out of it. Afterwards visited is empty, so the
        // emptied entry is removed as well.
        d.visited.put(UUID.randomUUID(), new java.util.HashSet<>(Set.of(gone)));
        // 6000 ticks reach at least one upkeep run.
        List<String> out = Play.run("tick 6000");
        assertTrue(out.stream().anyMatch(l -> l.endsWith("Tidied saved data: 1 job(s) of villagers no longer in an "
                + "active village, 3 record(s) of villages that are gone")));
        // ash's hall is up, so its down record is removed. birch's hall is down, so it is given a
        // time no earlier than now.
        assertFalse(d.townHallDownSince.containsKey(ash));
        assertTrue(d.townHallDownSince.get(birch) >= now);
        // Cora's job goes because cedar's hall has been down for 7 days, which is the 1 job
        // counted. Bram's job stays.
        assertEquals(Set.of(id("Bram")), d.jobs.keySet());
        assertEquals(Map.of(ash, 4), d.raidsDefended);
        assertTrue(d.chaosOn.isEmpty() && d.visited.isEmpty());
    }

    @Test
    void raidsDefendedCountFightsThatEnd() {
        Play.start();
        // oak passes through camp, assault and idle. pine only gets a warning before going idle.
        // Each stage gets 20 ticks to be seen.
        Play.run("village oak 0 64 0", "village pine 300 64 0", "raid oak camp", "tick 20", "raid oak assault",
                "tick 20", "raid oak idle", "tick 20", "raid pine warning", "tick 20", "raid pine idle", "tick 20");
        // oak's fight ended once, so its count is 1. pine's warning alone counts nothing.
        assertEquals(1, data().raidsDefended.get(village("oak")));
        assertNull(data().raidsDefended.get(village("pine")));
        // A stop forgets the stages: a fight seen before it does not count after.
        Play.run("raid oak camp", "tick 20");
        Play.start();
        // After the restart, oak going idle twice does not count the camp seen before the stop, so
        // the count stays 1.
        Play.run("village oak 0 64 0", "raid oak idle", "tick 20", "raid oak idle", "tick 20");
        assertEquals(1, data().raidsDefended.get(village("oak")));
    }
}
