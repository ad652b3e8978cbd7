/*
 * Born in Chaos (ChaosRaids, ChaosRaidMixin, ChaosSpawnMixin): the spawn gate, no griefing, the
 * mayor's per-village switch, and a chaos raid from its start to its end.
 */
package net.zentetra.integrations.chaos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.zentetra.host.Game;
import net.zentetra.integrations.IntegrationData;
import net.zentetra.integrations.Play;

/**
 * Each test restarts the server through Play.start, mostly with born_in_chaos_v1 counted as
 * loaded, and checks the lines that console commands print or tell players.
 */
class ChaosRaidsTest {
    /**
     * The number after each id is the mob's health: the raid test's 0.75 scaling turns 12, 24 and
     * 36 into 9.0, 18.0 and 27.0, and lord_pumpkinhead's 200 is the strong mob the caps keep out;
     * the zombie is the vanilla control.
     */
    static final String[] MOBS = {"mob born_in_chaos_v1:bone_imp 12", "mob born_in_chaos_v1:dire_hound 24",
            "mob born_in_chaos_v1:gloom_brute 36", "mob born_in_chaos_v1:controlled_ghoul 20",
            "mob born_in_chaos_v1:lord_pumpkinhead 200", "mob minecraft:zombie 20"};

    /**
     * A substring match over every line, so a check passes when any single line holds the text
     * anywhere, even inside a longer sentence.
     */
    static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    /**
     * A name-based UUID built from the village name's bytes in the default charset; the chaosOn
     * and chaosActive assertions only hold if the host keys villages the same way, so
     * id("mayorford") is that village's key.
     */
    static UUID id(String village) {
        return UUID.nameUUIDFromBytes(village.getBytes());
    }

    @Test
    void spawnGateRefusesNaturalSpawnsAndLetsDeliberateOnesThrough() {
        Play.start("born_in_chaos_v1");
        Play.run(MOBS);
        // The spawn lines run in order: bone_imp under four spawn types and under none, dire_hound
        // under the kinds that go through, the natural spawns that still pass, then
        // lord_pumpkinhead inside and outside the tower spanning 500..520, before and after each
        // switch is turned off.
        List<String> out = Play.run("login Alex at 0 64 0",
                "spawn born_in_chaos_v1:bone_imp 40 64 40 natural",
                "spawn born_in_chaos_v1:bone_imp 40 64 40 patrol",
                "spawn born_in_chaos_v1:bone_imp 40 64 40 reinforcement",
                "spawn born_in_chaos_v1:bone_imp 40 64 40 event",
                "spawn born_in_chaos_v1:bone_imp 40 64 40",
                "spawn born_in_chaos_v1:dire_hound 40 64 40 command",
                "spawn born_in_chaos_v1:dire_hound 40 64 40 spawn_egg",
                "spawn born_in_chaos_v1:dire_hound 40 64 40 spawner",
                "spawn born_in_chaos_v1:controlled_ghoul 40 64 40 natural",
                "spawn born_in_chaos_v1:gloom_brute 40 64 40 natural owner Alex",
                "spawn minecraft:zombie 40 64 40 natural",
                "structure born_in_chaos_v1:tower 500 60 500 520 90 520",
                "spawn born_in_chaos_v1:lord_pumpkinhead 510 64 510 natural",
                "spawn born_in_chaos_v1:lord_pumpkinhead 40 64 40 natural",
                "config born_in_chaos.structure_mobs false",
                "spawn born_in_chaos_v1:lord_pumpkinhead 501 64 501 spawner",
                "config born_in_chaos.block_natural_spawns false",
                "spawn born_in_chaos_v1:lord_pumpkinhead 40 64 40 natural");
        // The filter keeps every line that mentions spawn or join, so the list must hold one entry
        // per spawn command, in order. A bone_imp with no spawn type is stopped when it joins the
        // level, not refused at spawning. Any new output from these commands that contains those
        // words breaks the exact comparison.
        assertEquals(List.of("bone_imp did not spawn (natural)", "bone_imp did not spawn (patrol)",
                "bone_imp did not spawn (reinforcement)", "bone_imp did not spawn (event)",
                "bone_imp did not join the level", "dire_hound spawned", "dire_hound spawned", "dire_hound spawned",
                "controlled_ghoul spawned", "gloom_brute spawned", "minecraft:zombie spawned",
                "lord_pumpkinhead spawned", "lord_pumpkinhead did not spawn (natural)",
                "lord_pumpkinhead did not spawn (spawner)", "lord_pumpkinhead spawned"),
                out.stream().filter(l -> l.contains("spawn") || l.contains("join"))
                        .map(l -> l.replace("born_in_chaos_v1:", "")).toList());
    }

    @Test
    void theirMobsAndProjectilesNeverGrief() {
        Play.start("born_in_chaos_v1");
        Play.run(MOBS);
        // Imp and its arrow Bolt stand for chaos mobs and their projectiles; Zed and Dart are the
        // vanilla controls, whose griefing must stay allowed.
        List<String> out = Play.run("spawn born_in_chaos_v1:bone_imp 40 64 40 command name Imp",
                "spawn minecraft:zombie 60 64 60 command name Zed",
                "arrow Bolt by Imp", "arrow Dart by Zed",
                "grief Imp", "grief Bolt", "grief Zed", "grief Dart",
                "block 50 64 50 minecraft:stone", "block 41 64 40 minecraft:stone",
                "destroy Imp 50 64 50", "place Bolt 50 65 50 minecraft:dirt", "place Dart 50 66 50 minecraft:dirt",
                "explode 50 64 50 3 by Bolt", "explode 41 64 40 2", "explode 50 64 50 3 by Dart from Imp",
                "explode 50 64 50 3 by Zed");
        assertTrue(has(out, "Imp may grief: false") && has(out, "Bolt may grief: false"));
        assertTrue(has(out, "Zed may grief: true") && has(out, "Dart may grief: true"));
        // Bolt's dirt at 50 65 50 is refused, so the only dirt is Dart's at 50 66 50, one of the
        // two blocks the zombie's blast later breaks.
        assertTrue(has(out, "Imp did not break 50, 64, 50") && has(out, "Bolt did not place"));
        assertTrue(has(out, "Dart placed"));
        // Their arrow, a sourceless blast beside one of them, and a blast they caused spare the
        // blocks; the zombie's breaks both blocks around it (its dirt and the stone).
        assertEquals(List.of("The explosion broke 0 blocks", "The explosion broke 0 blocks",
                "The explosion broke 0 blocks", "The explosion broke 2 blocks"),
                out.stream().filter(l -> l.startsWith("The explosion")).toList());
        // The switch takes effect on the running server, with no restart.
        out = Play.run("config born_in_chaos.no_griefing false", "grief Imp");
        assertTrue(has(out, "Imp may grief: true"));
    }

    @Test
    void mayorShowsTheSwitchToThoseWhoManageTheVillage() {
        Play.start("born_in_chaos_v1");
        // The test types the short /chaosraids form, while the button in the expected text runs
        // /village chaosraids, which the later off command also uses, so both spellings must keep
        // working.
        String on = "/chaosraids " + id("mayorford") + " on";
        // Alex uses the mayor twice before the change, once holding a stick and once empty-handed,
        // yet the list holds a single OFF line for Alex. Cy, who is no member, both uses the mayor
        // and sends the command but gets a single refusal. Bea's bad UUID and the ownerless
        // wildwood give the two error replies.
        List<String> out = Play.run("village mayorford 0 64 0 owner Alex", "member mayorford Bea officer",
                "village wildwood 300 64 300", "mayor mayorford Mayor 1 64 1",
                "login Alex at 1 64 1", "login Bea at 2 64 2", "login Cy at 3 64 3",
                "sneak Alex on", "sneak Cy on", "give Alex minecraft:stick", "use Alex on Mayor",
                "give Alex minecraft:air", "use Alex on Mayor", "use Cy on Mayor",
                "as Cy " + on, "as Bea /chaosraids not-a-uuid on", "as Bea /chaosraids " + id("wildwood") + " on",
                "as Bea " + on, "use Alex on Mayor");
        assertEquals(List.of("[to Alex] Chaos raids: OFF [Turn on]{run_command /village chaosraids "
                + id("mayorford") + " on}", "[to Cy] Only the village's owner and its officers can change this.",
                "[to Bea] Unknown village.",
                "[to Bea] This village is unclaimed: claim it before changing its settings.",
                "[to Bea] Chaos raids are now ON for Alex's Village. Drink a Bad Omen potion and walk into the"
                        + " village to start one.",
                "[to Alex] Chaos raids: ON [Turn off]{run_command /village chaosraids " + id("mayorford") + " off}"),
                out.stream().filter(l -> l.startsWith("[to ")).toList());
        // The choice is saved with the world; turning it off again is saved too.
        Play.start("born_in_chaos_v1");
        assertTrue(IntegrationData.get(Game.server()).chaosOn.contains(id("mayorford")));
        // The village and Alex are set up again on the restarted server before the off command is
        // sent in the long /village form.
        Play.run("village mayorford 0 64 0 owner Alex", "login Alex", "as Alex /village chaosraids "
                + id("mayorford") + " off");
        assertFalse(IntegrationData.get(Game.server()).chaosOn.contains(id("mayorford")));
    }

    @Test
    void badOmenRaidBringsScaledChaosMobsAndPaysOutWhenWon() {
        Play.start("born_in_chaos_v1");
        Play.run(MOBS);
        // share_of_raiders 1.0 turns every ordinary raider into a chaos mob, as the six converted
        // raiders show, and extra_emeralds 100 is the 100 in the 104 paid out.
        List<String> out = Play.run("village raidford 0 64 0 owner Alex", "chest raidford 3 64 -3 1",
                "login Alex op at 1 64 1", "login Cy at 2 64 2", "as Alex /chaosraids " + id("raidford") + " on",
                "config born_in_chaos.share_of_raiders 1.0", "config born_in_chaos.extra_emeralds 100",
                "raidstep raidford omen 2", "raidstep raidford spawn raider 6", "raidstep raidford spawn warlord",
                "spawn born_in_chaos_v1:bone_imp 30 64 30", "spawn born_in_chaos_v1:bone_imp 30 64 30 natural",
                "spawn born_in_chaos_v1:lord_pumpkinhead 30 64 30");
        assertTrue(has(out, "[to Alex] Chaos raid! Creatures born in chaos march with the raiders on Alex's Village."));
        assertFalse(has(out, "[to Cy]"));
        // chaosActive maps the village id to the raid's Bad Omen level, here the 2 from the omen
        // step.
        assertEquals(2, IntegrationData.get(Game.server()).chaosActive.get(id("raidford")));
        // Raiders become pool mobs under the Bad Omen II cap (30 + 10), at 0.75 health and damage;
        // the warlord stays.
        List<String> raiders = out.stream().filter(l -> l.startsWith("Raider ")).toList();
        // The six spawned raiders plus the warlord.
        assertEquals(7, raiders.size());
        // Only pool mobs under the level II cap of 40 appear, so lord_pumpkinhead's 200 never
        // does; each health is 0.75 of its MOBS value.
        for (String r : raiders.subList(0, 6)) {
            assertTrue(r.matches(".*(bone_imp health 9.0/9.0|dire_hound health 18.0/18.0|gloom_brute health"
                    + " 27.0/27.0) damage 2.25"), r);
        }
        assertEquals("Raider 1: zentetra:warlord health 60.0/60.0 damage 3.0", raiders.get(6));
        // Near the raid, a mob without a spawn type gets in; a natural one and an excluded strong one do not.
        assertTrue(has(out, "bone_imp spawned") && has(out, "bone_imp did not spawn (natural)")
                && has(out, "lord_pumpkinhead did not join"));
        out = Play.run("raidstep raidford finish victory", "raidstep raidford show", "contents 3 64 -3",
                "contents 0 65 0");
        // 100 + 4 emeralds: 64 fit the one-slot chest, 40 drop at the bell; fame 3 plus the trophy's 1.
        assertTrue(has(out, "[to Alex] The chaos is beaten! 104 emeralds went into Alex's Village's Storage"));
        assertTrue(has(out, "fame 4,") && has(out, "At 3, 64, -3: [64 minecraft:emerald]")
                && has(out, "At 0, 65, 0: [40 minecraft:emerald on the ground]"));
        // The entry is removed once the won raid finishes.
        assertFalse(IntegrationData.get(Game.server()).chaosActive.containsKey(id("raidford")));
    }

    @Test
    void ordinaryRaidsRollTheChanceButNeverWithKidnappersOrChallenges() {
        Play.start("born_in_chaos_v1");
        Play.run(MOBS);
        Play.run("village plainford 0 64 0 owner Alex", "login Alex at 1 64 1",
                "as Alex /chaosraids " + id("plainford") + " on", "config born_in_chaos.share_of_raiders 1.0");
        // This first warn runs at the default ordinary_raid_chance and must not turn into a chaos
        // raid.
        assertFalse(has(Play.run("raidstep plainford warn pillagers"), "Chaos raid"));
        // Each raid is finished before the next warn, and the chance goes to 1.0, so the kidnapper
        // and challenge refusals can't pass by luck.
        Play.run("raidstep plainford finish defeat", "config born_in_chaos.ordinary_raid_chance 1.0");
        assertFalse(has(Play.run("raidstep plainford warn kidnappers"), "Chaos raid"));
        Play.run("raidstep plainford finish defeat");
        assertFalse(has(Play.run("raidstep plainford warn challenge"), "Chaos raid"));
        Play.run("raidstep plainford finish defeat");
        List<String> out = Play.run("raidstep plainford warn pillagers", "raidstep plainford spawn raider 8");
        // An ordinary pillager raid counts as Bad Omen level 1 for the caps.
        assertTrue(has(out, "Chaos raid at Alex's Village (Bad Omen 1)"));
        // At Bad Omen I only mobs of at most 30 health take part.
        assertEquals(8, out.stream().filter(l -> l.matches("Raider .*(bone_imp|dire_hound).*")).count());
        // A lost raid pays nothing and ends the chaos raid.
        out = Play.run("raidstep plainford finish defeat", "raidstep plainford show");
        assertFalse(has(out, "The chaos is beaten"));
        // A lost raid adds no fame, so the village stays at 0.
        assertTrue(has(out, "fame 0,"));
        assertFalse(IntegrationData.get(Game.server()).chaosActive.containsKey(id("plainford")));
        // Without the mod loaded the raid hooks stay out, even for an opted-in village.
        Play.start();
        Play.run("village plainford 0 64 0 owner Alex", "raidstep plainford omen 3");
        assertTrue(IntegrationData.get(Game.server()).chaosOn.contains(id("plainford")));
        assertFalse(IntegrationData.get(Game.server()).chaosActive.containsKey(id("plainford")));
    }
}
