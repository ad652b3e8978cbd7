/*
 * The modpack check end to end on a client (job 2): the client reads its modpack file at login and
 * its ping passes through the payload codec to the integrated server, which answers in chat.
 */
package net.zentetra.integrations.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

class ModpackClientTest {

    @Test
    void clientReportsItsPackVersion() {
        Play.start();
        List<String> out = Play.run("config modpack_check.enabled true", "config modpack_check.latest_version 1.4.0",
                "config modpack_check.delay_seconds 1", "modpack Zen 1.3.9", "login Alex at 0 64 0", "wait 1.1",
                "tick 20");
        assertTrue(out.stream().anyMatch(l -> l.endsWith("Alex joined with modpack Zen 1.3.9")));
        assertTrue(out.contains("[to Alex] ⚠ Your modpack is out of date (you have 1.3.9, the newest is 1.4.0)."));
        // No modpack file: the version is unknown.
        out = Play.run("logout Alex", "modpack none", "login Alex at 0 64 0", "wait 1.1", "tick 20");
        assertTrue(out.stream().anyMatch(l -> l.endsWith("Alex joined with modpack (no name) (no version)")));
        assertTrue(out.contains("[to Alex] ⚠ Your modpack is out of date (you have an older version, the newest is 1.4.0)."));
    }
}
