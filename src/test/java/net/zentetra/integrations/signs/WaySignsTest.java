/*
 * Way signs: a bell on an arm of a Supplementaries sign post points it at a village the player knows.
 */
package net.zentetra.integrations.signs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.integrations.IntegrationData;
import net.zentetra.integrations.Play;

class WaySignsTest {

    /** Four villages around oakford, where the post stands; each test logs in its own players. */
    private static void world(String... players) {
        Play.start("supplementaries");
        Play.run("village oakford 0 64 0 owner Alex",
                "village elmbrook 200 64 0 owner Bea",
                "village pinecrest -120 64 90 owner Dan",
                "village willow 400 64 400 owner Alex",
                "village ashton 0 64 -300",
                "signpost 10 64 10 up down");
        // Each player starts beside the post, inside oakford, holding a bell.
        for (String p : players) Play.run("login " + p + " at 5 64 5", "give " + p + " minecraft:bell");
    }

    /**
     * Substring match, unlike List.contains, which needs the whole line.
     */
    private static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    @Test
    void bellPointsArmAtNearestKnownVillage() {
        world("Alex");
        // Alex owns oakford and willow and is a member of elmbrook and pinecrest. The up arm takes
        // any known village, and the sneaking down arm takes only his own.
        List<String> out = Play.run("member elmbrook Alex friend", "member pinecrest Alex officer",
                "click Alex 10 64 10 up", "sneak Alex on", "click Alex 10 64 10 down", "sign 10 64 10");
        // From the post at 10, 10: pinecrest is about 152.6 blocks off (dx -130, dz 80) and
        // elmbrook about 190.3. The sign's own village, oakford, is skipped, so Dan's wins,
        // rounded to 153.
        assertTrue(out.contains("[to Alex, action bar] This sign now points to Dan's Village (153 blocks)."));
        assertTrue(has(out, "sound minecraft:block.bell.use at 10, 64, 10"));
        assertTrue(has(out, "up: yaw -58.392498, \"Dan's Village\""));
        // Sneaking: only villages the player owns, however far.
        assertTrue(out.contains("[to Alex, action bar] This sign now points to Alex's Village (552 blocks)."));
        // Willow is offset 390, 390 from the post, equal on both axes, and about 551.5 blocks
        // away, shown as 552.
        assertTrue(has(out, "down: yaw 45.0, \"Alex's Village\""));
    }

    @Test
    void visitsAndTheMapSettingMakeVillagesKnown() {
        world("Wanda");
        List<String> out = Play.run("click Wanda 10 64 10 up");
        // Wanda belongs to no village and has visited none, so the up arm has no target.
        assertTrue(out.contains("[to Wanda, action bar] There are no other villages you know of in this dimension. Visit one first."));
        // A refused click plays no bell sound.
        assertFalse(has(out, "sound"));
        // Standing near ashton for 20 ticks records a visit. Ashton has no owner, so it is named
        // by its coordinates: about 310.2 blocks from the post (dx -10, dz -310).
        out = Play.run("move Wanda 0 64 -290", "tick 20", "click Wanda 10 64 10 up");
        assertTrue(out.contains("[to Wanda, action bar] This sign now points to Village at 0, -300 (310 blocks)."));
        try {
            out = Play.run("map all on", "click Wanda 10 64 10 down", "sneak Wanda on", "click Wanda 10 64 10 down");
        } finally {
            // Turned off again even if the clicks throw, so later tests start with the map setting
            // off.
            Play.run("map all off");
        }
        assertTrue(out.contains("[to Wanda, action bar] This sign now points to Dan's Village (153 blocks)."));
        assertTrue(out.contains("[to Wanda, action bar] You don't own a village in this dimension."));
    }

    @Test
    void visitsAreSavedOnlyWithSupplementaries() {
        Play.start();
        // Without Supplementaries no visit is recorded, even after 40 ticks.
        Play.run("village ashton 0 64 -300", "login Eve at 0 64 -290", "tick 40");
        assertFalse(IntegrationData.get(Game.server()).visited.containsKey(Console.playerId("Eve")));
        Play.start("supplementaries");
        Play.run("village ashton 0 64 -300", "login Eve at 0 64 -290", "tick 20");
        // A second start stands in for a restart. The expected village id is built from the name
        // "ashton" as a name-based UUID.
        Play.start("supplementaries");
        // Kept in the saved data across the restart.
        assertEquals(Set.of(UUID.nameUUIDFromBytes("ashton".getBytes(StandardCharsets.UTF_8))),
                IntegrationData.get(Game.server()).visited.get(Console.playerId("Eve")));
    }

    @Test
    void refusalsAndClicksLeftToThePost() {
        world("Fay", "Gus");
        List<String> out = Play.run("village hazel 1000 64 1000 owner Fay", "signpost 1005 64 1005 up",
                "sneak Fay on", "click Fay 1005 64 1005 up", "signpost 20 64 20 up waxed", "click Gus 20 64 20 up");
        // Fay's only village is the one the sign stands in, which is never a target.
        assertTrue(out.contains("[to Fay, action bar] This sign is already in your village."));
        // A refusal still takes the click, as the next assertion checks.
        assertTrue(out.contains("[to Gus, action bar] This way sign is waxed, so it can't be changed."));
        assertTrue(has(out, "click taken by a mod"));
        // An arm the post lacks, a hand without a bell, and the switch off leave the click to the post.
        out = Play.run("click Gus 20 64 20 down", "give Fay minecraft:stick", "click Fay 10 64 10 up");
        assertFalse(has(out, "taken by a mod"));
        try {
            // With the way-sign switch off, even a bell on a real arm leaves the click to the
            // post.
            out = Play.run("config supplementaries.way_signs false", "click Gus 10 64 10 up");
        } finally {
            Play.run("config supplementaries.way_signs true");
        }
        // The click reaches the block, and Gus gets no message.
        assertTrue(out.contains("[host] click passed on to the block") && !has(out, "[to Gus"));
    }
}
