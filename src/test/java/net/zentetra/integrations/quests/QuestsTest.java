/*
 * FTB Quests: the village task types counting a team's progress on the quest tick, their editor
 * and saved data, and the ready-made chapter written on start and by the install command.
 */
package net.zentetra.integrations.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;
import net.zentetra.integrations.compat.AdditionsStats;

/**
 * Each test feeds a script of text commands to Play.run and checks the lines it prints. Together
 * they cover the quest progress lines, the editor and saved-data lines, and the chapter and lang
 * files left on disk.
 */
class QuestsTest {

    /** Starts with these mods; AdditionsStats looks ZenteTra Additions up once a run, so again here. */
    private static void start(String... mods) throws Exception {
        // The two fields are set by reflection, so their names must match exactly; a renamed field
        // makes getDeclaredField throw and fails every test at start. setBoolean with a null
        // target works only because both fields are static.
        for (String name : List.of("tried", "ok")) {
            Field f = AdditionsStats.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        // Play.start runs after the reset, so the Additions lookup made during this start sees
        // cleared flags instead of the answer from an earlier test with other mods.
        Play.start(mods);
    }

    @Test
    void tasksCountTheTeamsVillages() throws Exception {
        // All three mods are loaded so that progress is shared across the team and bounty and
        // standing numbers come from ZenteTra Additions.
        start("ftbteams", "ftbquests", "zentetra_additions");
        // Worked counts: crew owns only oakford (elmwood is Zed's, and Zed is not on the team), so
        // 1/2; oakford holds Bram, Cora and Dov, so 3/5 villagers; of those, Bram and Dov are
        // farmers (Eli is in elmwood), so 2/3; the invalid kitchen gives 0/1; bounties add Alex 3
        // and Bea 1 to make 4, and Zed's 9 is left out; standing takes Bea's 3 over Alex's 2,
        // giving 3/4; the raid going from camp to idle over the ticks gives 1/1.
        List<String> out = Play.run(
                "village oakford 0 64 0 owner Alex", "village elmwood 90 64 0 owner Zed",
                "villager oakford Bram farmer 3 64 2", "villager oakford Cora cook 5 64 -1",
                "villager oakford Dov farmer -2 64 4", "villager elmwood Eli farmer 91 64 2",
                "building oakford TownHallBuilding", "building oakford KitchenBuilding invalid",
                "team crew Alex owner", "team crew Bea member", "login Alex",
                "bounties Alex 3 2", "bounties Bea 1 3", "bounties Zed 9 4",
                "quest 1 village count 2", "quest 2 villagers count 5", "quest 3 job count 3 job farmer",
                "quest 4 building building town_hall", "quest 5 building building kitchen",
                "quest 6 bounties count 10", "quest 7 standing count 4", "quest 8 raids",
                "raid oakford camp", "tick 100", "raid oakford idle", "tick 40", "progress");
        // The filter drops every line that does not start with "quest ", so other output cannot
        // break the test, but the quest lines must come in id order.
        assertEquals(List.of(
                "quest 1 \"Own 2 ZenteTra villages\" team crew: 1/2",
                "quest 2 \"Have 5 villagers\" team crew: 3/5",
                "quest 3 \"Have 3 Farmers\" team crew: 2/3",
                "quest 4 \"Build a Town Hall\" team crew: 1/1",
                "quest 5 \"Build a Kitchen\" team crew: 0/1",
                "quest 6 \"Finish 10 village bounties\" team crew: 4/10",
                "quest 7 \"Reach Hero standing with a village\" team crew: 3/4",
                "quest 8 \"Defend your village from a raid\" team crew: 1/1"),
                out.stream().filter(l -> l.startsWith("quest ")).toList());
    }

    @Test
    void taskRulesEditorAndSavedData() throws Exception {
        // No FTB Teams and no ZenteTra Additions: the player counts alone, bounties count 0.
        start("ftbquests");
        // Without FTB Teams the "team" is the player's own name. A count of 0 is shown as 1/1, a
        // missing count defaults to 1, and the unknown job wizard falls back to a single Farmer.
        // Standing also reads 0/2 without Additions, even though Alex has a second bounty number.
        List<String> out = Play.run("village oakford 0 64 0 owner Alex", "login Alex", "bounties Alex 3 2",
                "quest 1 village count 0", "quest 2 bounties", "quest 3 job job wizard", "quest 4 standing count 2",
                "tick 20", "progress", "editor 3", "editor 4");
        assertTrue(out.contains("quest 1 \"Own a ZenteTra village\" team Alex: 1/1"));
        assertTrue(out.contains("quest 2 \"Finish a village bounty\" team Alex: 0/1"));
        assertTrue(out.contains("quest 3 \"Have 1 Farmer\" team Alex: 0/1"));
        assertTrue(out.contains("quest 4 \"Reach Friend standing with a village\" team Alex: 0/2"));
        // orElseThrow fails the test if the editor for quest 3 printed no job line.
        String job = out.stream().filter(l -> l.startsWith("editor job")).findFirst().orElseThrow();
        // The job choices must start with farmer,lumberjack and end with the translation key in
        // brackets.
        assertTrue(job.startsWith("editor job = FARMER of farmer,lumberjack,") && job.endsWith(" [zentetra_integrations.quest.job]"));
        // Neither "none" nor "child" may appear among the offered jobs.
        assertFalse(job.contains("none") || job.contains("child"));
        // Quest 3 is saved with the fallback job and the count as a long, even though the script
        // asked for wizard.
        assertTrue(out.contains("saved {count:1L,job:\"farmer\"}"));
        // The standing editor limits the count to 1..4; count 2 is the Friend title seen above,
        // and count 4 is Hero.
        assertTrue(out.contains("editor count = 2 (1..4) [zentetra_integrations.quest.standing_level]"));
    }

    @Test
    void chapterIsWrittenOnceOnStartAndAgainOnCommand() throws Exception {
        // A first start with no mods comes before the files under Play.dir() are reset for the
        // start that should write them.
        Play.start();
        Path config = Play.dir().resolve("config");
        Path chapter = config.resolve("ftbquests/quests/chapters/zentetra_villages.snbt");
        Path lang = config.resolve("ftbquests/quests/lang/en_us.snbt");
        Path marker = config.resolve("zentetra_integrations/quest_chapter_installed.txt");
        // Removing both the chapter and the marker makes the next start behave as a first install.
        Files.deleteIfExists(chapter);
        Files.deleteIfExists(marker);
        Files.createDirectories(lang.getParent());
        // The lang file is seeded with a key that is not ZenteTra's and a stale description under
        // a ZenteTra quest key. The checks below need the foreign key kept first, the ZenteTra
        // keys added after it, and the stale "old" text dropped.
        Files.writeString(lang, "{\n\tchapter.12.title: \"Mine\"\n\tquest.7454510000000002.quest_desc: [\n\t\t\"old\"\n\t]\n}\n");
        start("ftbquests");
        String snbt = Files.readString(chapter);
        // The farmer job task is written with count 1L, and no bounties task is written, because
        // ZenteTra Additions is not loaded at this start.
        assertTrue(snbt.contains("tasks: [{ count: 1L, id: \"745451000000006E\", job: \"farmer\", type: \"zentetra_integrations:job\" }"));
        assertFalse(snbt.contains("zentetra_integrations:bounties"));
        assertTrue(Files.readString(lang).startsWith("{\n\tchapter.12.title: \"Mine\"\n\tchapter.7454510000000001.title: \"ZenteTra\"\n"
                + "\tquest.7454510000000002.title: \"A Place to Call Home\"\n"));
        assertFalse(Files.readString(lang).contains("\"old\""));
        assertTrue(Files.exists(marker));

        // A chapter edited in the quest book stays, also when only the marker is gone.
        Files.writeString(chapter, "edited");
        start("ftbquests");
        Files.delete(marker);
        start("ftbquests");
        assertEquals("edited", Files.readString(chapter));
        assertTrue(Files.exists(marker));

        // With Additions loaded, the install command is tried first as the plain player Bea and
        // then without "as".
        start("ftbquests", "zentetra_additions");
        List<String> out = Play.run("login Bea", "as Bea /zentetra_integrations quests install",
                "/zentetra_integrations quests install");
        // Bea is answered as if the command did not exist, while the second call succeeds.
        assertTrue(out.contains("[to Bea] Unknown or incomplete command, see below for error"));
        assertTrue(out.stream().anyMatch(l -> l.endsWith("The ZenteTra quest chapter has been put back in the quest book.")));
        assertTrue(out.stream().anyMatch(l -> l.endsWith("[FTB Quests] Reloaded quests: [zentetra_villages.snbt]")));
        // The reinstalled chapter now carries the standing task.
        assertTrue(Files.readString(chapter).contains("type: \"zentetra_integrations:standing\""));
        String merged = Files.readString(lang);
        // A merged file of exactly 42 lines, with the quest title occurring once (split pieces
        // minus one), shows that installing again replaces keys instead of appending duplicates.
        assertEquals(42, merged.lines().count());
        assertEquals(1, merged.split("A Place to Call Home").length - 1);
    }
}
