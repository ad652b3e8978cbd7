/*
 * Raid rewards (RaidFinishMixin at the end of RaidManager.finish, RaidRewards): a won raid may give
 * each member near the village an item from the configured tags; a lost one gives nothing.
 */
package net.zentetra.integrations.chaos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.host.Game;
import net.zentetra.integrations.Play;

class RaidRewardsTest {
    static final String[] WORLD = {"tag item chaos_test:prizes chaos_test:cloak chaos_test:ring",
            "config raid_rewards.item_tags Bad Tag! | chaos_test:empty | #chaos_test:prizes",
            "village rewardford 0 64 0 owner Alex", "member rewardford Bea friend",
            "login Alex at 1 64 1", "login Bea at 5 64 5", "login Cy at 2 64 2", "login Dee at 500 64 500",
            "member rewardford Dee officer", "fill Bea minecraft:dirt"};

    @Test
    void wonRaidGivesNearbyMembersAPrizeFromTheTags() {
        Play.start();
        List<String> out = Play.run(WORLD);
        out = Play.run("config raid_rewards.chance_flawless 100", "raidstep rewardford warn pillagers",
                "raidstep rewardford finish flawless", "inventory Alex", "contents 5 64 5");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[to Alex] For defending Alex's Village, you found "
                + "item\\.chaos_test\\.(cloak|ring) among the raiders' spoils!")));
        assertTrue(out.stream().anyMatch(l -> l.matches("Alex has \\[1 chaos_test:(cloak|ring)]")));
        // Bea's inventory is full, so hers lies at her feet; Cy is no member, Dee is too far away.
        assertTrue(out.stream().anyMatch(l -> l.matches("At 5, 64, 5: \\[1 chaos_test:(cloak|ring) on the ground]")));
        assertEquals(2, out.stream().filter(l -> l.contains("Raid reward for")).count());
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[to Cy]") || l.startsWith("[to Dee]")));
        assertEquals(2, Game.level().sounds.stream().filter(s -> s.contains("levelup")).count());
    }

    @Test
    void chanceFollowsTheResultAndTheBadOmenBonus() {
        Play.start();
        Play.run(WORLD);
        Play.run("config raid_rewards.chance_victory 0", "config raid_rewards.chance_costly_win 100",
                "config raid_rewards.bad_omen_bonus_per_level 50", "config raid_rewards.chance_flawless 100");
        // A lost raid gives nothing, whatever the chances; a plain victory at 0% neither.
        assertFalse(rewarded("warn pillagers", "defeat"));
        assertFalse(rewarded("warn pillagers", "victory"));
        assertTrue(rewarded("warn pillagers", "costly"));
        // A Bad Omen II challenge adds 2 x 50 to the victory's 0.
        assertTrue(rewarded("omen 2", "victory"));
        Play.run("config raid_rewards.enabled false");
        assertFalse(rewarded("warn pillagers", "flawless"));
    }

    private static boolean rewarded(String start, String result) {
        return Play.run("raidstep rewardford " + start, "raidstep rewardford finish " + result).stream()
                .anyMatch(l -> l.contains("Raid reward for Alex"));
    }
}
