/*
 * The start, end to end: the host boots the mod under the agent, every mixin applies, the server
 * config is read from its TOML file, and a command runs against a village.
 */
package net.zentetra.integrations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.host.Host;

class StartTest {

    @Test
    void bootsAppliesMixinsAndRunsVillagerCommand() throws Exception {
        Play.start();
        assertTrue(Host.loadMixinTargets().allApplied());
        Path toml = Play.dir().resolve("serverconfig/zentetra_integrations-server.toml");
        assertTrue(Files.readString(toml).contains("delay_seconds = 5"));
        List<String> out = Play.run(
                "village oakford 0 64 0 owner Alex",
                "villager oakford Bram farmer 3 64 2",
                "villager oakford Cora cook 5 64 -1",
                "villager oakford Dov guard -2 64 4",
                "/villager mood 40 *all",
                "show villager Cora",
                "/villager hunger 101 *all");
        assertTrue(out.stream().anyMatch(l -> l.endsWith("Set mood to 40% for 3 villagers (every loaded village).")));
        assertTrue(out.contains("Cora: mood 40.0, hunger 100.0, health 20.0/20.0"));
        assertTrue(out.stream().anyMatch(l -> l.endsWith("Integer must not be more than 100, found 101")));
        // An edited file is read back at the next server start.
        Files.writeString(toml, Files.readString(toml).replace("delay_seconds = 5", "delay_seconds = 30"));
        Play.start();
        assertEquals(30, Config.PACK_DELAY.get());
    }
}
