/*
 * FTB Teams to village rosters: the owner's party team joins the claim through the team events
 * and the tick sync, follows the team's ranks, and leaves hand-set ranks and full claims alone.
 */
package net.zentetra.integrations.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

/**
 * Runs scripted team changes against village claims and checks roster lines and the messages sent
 * to players.
 */
class TeamVillagesTest {

    @Test
    void partyTeamJoinsOwnersClaimAndFollowsTheTeam() {
        Play.start("ftbteams");
        // Elmwood has no owner and gets Cid as a hand-set friend, so only oakford should pick up
        // the crew. Bea logs in before the team forms so that she can receive the rank messages.
        List<String> out = Play.run(
                "village oakford 0 64 0 owner Alex",
                "village elmwood 50 64 0",
                "member elmwood Cid friend",
                "login Bea", "tick",
                // The team events mark the rosters for the next tick's sync.
                "team crew Alex owner", "team crew Bea member", "team crew Cid officer",
                "tick", "roster oakford", "roster elmwood",
                // A promotion fires no event: the 200-tick sync picks it up. Cid leaves the team.
                "team crew Bea officer", "team crew Cid none", "tick 200", "roster oakford");
        // A team member is told she became a Friend when the team events are synced on the next
        // tick.
        assertTrue(out.contains("[to Bea] You're now a Friend of Alex's Village (your FTB team)."));
        assertTrue(out.contains("oakford roster: Bea friend, Player officer; team_ranks: Bea friend, Cid officer"));
        // Cid's hand-set friend rank in elmwood stays, and it creates no team_ranks entry there.
        assertTrue(out.contains("elmwood roster: Cid friend; team_ranks: "));
        assertTrue(out.contains("[to Bea] You're now an Officer of Alex's Village (your FTB team)."));
        // After the 200-tick sync, Cid has left both the roster and team_ranks, and Bea's
        // promotion is applied. Because this is the last line printed, no later output may follow.
        assertEquals("oakford roster: Bea officer; team_ranks: Bea officer", out.get(out.size() - 1));
    }

    @Test
    void handSetRanksAndFullClaimsAreLeftAlone() {
        Play.start("ftbteams");
        // Bea first gets friend from the team, then a hand-set officer rank. After that, neither
        // the sync nor her leaving the team changes her, and her team_ranks entry is gone. A claim
        // capped at 1 member also refuses Dan.
        List<String> out = Play.run(
                "village oakford 0 64 0 owner Alex",
                "team crew Alex owner", "team crew Bea member", "tick",
                "member oakford Bea officer", "tick 200", "roster oakford", "team crew Bea none", "tick", "roster oakford",
                "claim oakford max 1", "team crew Dan member", "tick", "roster oakford");
        // All three roster prints must be identical and must be the only oakford roster lines.
        assertEquals(Collections.nCopies(3, "oakford roster: Bea officer; team_ranks: "),
                out.stream().filter(l -> l.startsWith("oakford roster")).toList());
    }

    @Test
    void officersOptionOffMakesEveryoneAFriendAndTellOffIsSilent() throws Exception {
        // The server config is edited in place. The first start below is there to read its default
        // text so that it can be restored.
        Path toml = Play.dir().resolve("serverconfig/zentetra_integrations-server.toml");
        Play.start("ftbteams");
        String before = Files.readString(toml);
        // The finally block writes the original text back so that later tests see the defaults
        // even if an assertion fails.
        try {
            // replace changes nothing if the default text differs, and the test would then fail on
            // its assertions instead of at this line.
            Files.writeString(toml, before.replace("officers_from_team_officers = true", "officers_from_team_officers = false")
                    .replace("tell_players = true", "tell_players = false"));
            // Starting again makes the run read the edited file.
            Play.start("ftbteams");
            List<String> out = Play.run("village oakford 0 64 0 owner Alex", "login Cid",
                    "team crew Alex owner", "team crew Cid officer", "tick", "roster oakford");
            // With the option off, a team officer joins only as a friend.
            assertTrue(out.contains("oakford roster: Cid friend; team_ranks: Cid friend"));
            // With tell_players off, no message is sent to Cid.
            assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Cid]")));
        } finally {
            Files.writeString(toml, before);
        }
    }
}
