/*
 * Writes a ZenteTra chapter for FTB Quests into the config folder as an SNBT file, with its
 * titles and descriptions merged into the English lang file. The fixed QUESTS table is filtered by
 * quests(), so bounty and standing quests appear only when AdditionsStats is present. chapter()
 * turns each kept quest into SNBT, giving out ids from one counter and collecting lang lines on
 * the side; install() then writes both files and a marker and asks FTB Quests to reload. The
 * marker stops automatic installs on later starts, while the admin command forces a rewrite.
 */
package net.zentetra.integrations.compat.quests;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.AdditionsStats;

public final class QuestChapter {

    /**
     * Used both as the chapter's file name (with ".snbt" added) and as its "filename" field inside
     * the SNBT.
     */
    private static final String FILE = "zentetra_villages";
    /**
     * Equal to id(1), which is why chapter() starts numbering quests at 2.
     */
    private static final String CHAPTER_ID = "7454510000000001";

    /**
     * extra is a ready-made SNBT field such as job: "farmer", copied verbatim into the task entry;
     * null means the task has no extra field.
     */
    private record Task(String type, long count, String extra) {}

    private record Reward(String item, int count) {}

    /**
     * key is only a local name used to link quests; dep is the key of the single prerequisite or
     * null, and x and y place the quest on the chapter's grid.
     */
    private record Q(String key, String title, String desc, String icon, double x, double y,
                     String dep, List<Task> tasks, List<Reward> rewards) {}

    private static Task t(String type, long count) {
        return new Task(type, count, null);
    }

    /**
     * job("cook", 1) ends up in the file as { count: 1L, id: "...", job: "cook", type:
     * "zentetra_integrations:job" }.
     */
    private static Task job(String job, long count) {
        return new Task("job", count, "job: \"" + job + "\"");
    }

    private static Task building(String building, long count) {
        return new Task("building", count, "building: \"" + building + "\"");
    }

    private static Reward r(String item, int count) {
        return new Reward(item, count);
    }

    /**
     * Order matters: ids are handed out in this order, so reordering or inserting entries changes
     * the ids of every later quest and sub-entry.
     */
    private static final List<Q> QUESTS = List.of(
            new Q("home", "A Place to Call Home", "Found your own ZenteTra village with a Town Hall token.",
                    "zentetra:town_hall", 0, 0, null,
                    List.of(t("village", 1)), List.of(r("minecraft:bread", 16))),
            new Q("hall", "The Town Hall", "Finish the Town Hall so your village is properly set up.",
                    "minecraft:bell", 2, -1, "home",
                    List.of(building("town_hall", 1)), List.of(r("minecraft:oak_log", 32))),
            new Q("kitchen", "Feed the People", "Build a Kitchen. Villagers who can't eat get unhappy, then sick.",
                    "minecraft:smoker", 2, 1, "home",
                    List.of(building("kitchen", 1)), List.of(r("minecraft:cooked_beef", 16))),
            new Q("neighbours", "First Neighbours", "Grow your village to 5 villagers.",
                    "minecraft:villager_spawn_egg", 4, 0, "home",
                    List.of(t("villagers", 5)), List.of(r("minecraft:iron_ingot", 8))),
            new Q("food", "Bread and Butter", "Give villagers the Farmer and Cook jobs so the village feeds itself.",
                    "minecraft:wheat", 4, 2, "kitchen",
                    List.of(job("farmer", 1), job("cook", 1)), List.of(r("minecraft:wheat_seeds", 32), r("minecraft:bone_meal", 16))),
            new Q("timber", "Timber!", "Hire a Lumberjack to keep the village in wood.",
                    "minecraft:iron_axe", 6, -2, "neighbours",
                    List.of(job("lumberjack", 1)), List.of(r("minecraft:iron_axe", 1))),
            new Q("mine", "Down the Mine", "Hire a Miner and give them a Mine to dig.",
                    "minecraft:iron_pickaxe", 6, -1, "neighbours",
                    List.of(job("miner", 1)), List.of(r("minecraft:iron_pickaxe", 1))),
            new Q("watch", "Town Watch", "Have 2 Guards to protect the village.",
                    "minecraft:iron_sword", 6, 1, "neighbours",
                    List.of(job("guard", 2)), List.of(r("minecraft:iron_sword", 2), r("minecraft:shield", 1))),
            new Q("homes", "Somewhere to Sleep", "Build 5 houses so everyone has a bed.",
                    "minecraft:red_bed", 6, 2, "neighbours",
                    List.of(building("house", 5)), List.of(r("minecraft:red_bed", 4))),
            new Q("growing", "Growing Town", "Grow your village to 15 villagers.",
                    "minecraft:emerald", 8, 0, "neighbours",
                    List.of(t("villagers", 15)), List.of(r("minecraft:diamond", 1))),
            new Q("tavern", "A Proper Pub", "Build a Tavern for your villagers to relax in.",
                    "minecraft:barrel", 8, 2, "growing",
                    List.of(building("tavern", 1)), List.of(r("minecraft:cake", 1), r("minecraft:pumpkin_pie", 8))),
            new Q("defence", "First Defence", "Fight off a raid on one of your villages.",
                    "minecraft:crossbow", 8, -2, "watch",
                    List.of(t("raids", 1)), List.of(r("minecraft:golden_apple", 1))),
            new Q("bustling", "Bustling Town", "Grow your village to 30 villagers.",
                    "minecraft:emerald_block", 10, 0, "growing",
                    List.of(t("villagers", 30)), List.of(r("minecraft:diamond", 3))),
            new Q("seasoned", "Seasoned Defenders", "Defend your villages from 10 raids.",
                    "minecraft:shield", 10, -2, "defence",
                    List.of(t("raids", 10)), List.of(r("minecraft:totem_of_undying", 1))),

            // The rest of the line uses bounty and standing tasks, which need AdditionsStats.
            // They are left out when it is not present.
            new Q("helping", "A Helping Hand", "Villages pin up jobs on their Bounty Board. Finish one, in any village.",
                    "minecraft:paper", 2, 4, "home",
                    List.of(t("bounties", 1)), List.of(r("minecraft:bread", 8))),
            new Q("known", "A Familiar Face", "Help a village until its people know you: reach Known standing.",
                    "minecraft:emerald", 4, 4, "helping",
                    List.of(t("standing", 1)), List.of(r("minecraft:iron_ingot", 8))),
            new Q("trusted", "One of Us", "Become Trusted by a village.",
                    "minecraft:gold_ingot", 6, 4, "known",
                    List.of(t("standing", 3)), List.of(r("minecraft:gold_ingot", 8))),
            new Q("regular", "Bounty Hunter", "Finish 10 village bounties.",
                    "minecraft:writable_book", 8, 4, "trusted",
                    List.of(t("bounties", 10)), List.of(r("minecraft:diamond", 1))),
            new Q("hero", "Hero of the Village", "Reach Hero standing with a village.",
                    "minecraft:totem_of_undying", 10, 4, "regular",
                    List.of(t("standing", 4)), List.of(r("minecraft:diamond", 3)))
    );

    /** The quests the installed mods can actually finish. */
    private static List<Q> quests() {
        // A quest is dropped if any one of its tasks is of type bounties or standing and
        // AdditionsStats is absent; every dep of a kept quest must also be kept, or its dependency
        // id would come out as null.
        boolean additions = AdditionsStats.present();
        List<Q> out = new ArrayList<>();
        for (Q q : QUESTS) {
            boolean needsAdditions = false;
            for (Task t : q.tasks()) {
                if (t.type().equals("bounties") || t.type().equals("standing")) needsAdditions = true;
            }
            if (needsAdditions && !additions) continue;
            out.add(q);
        }
        return out;
    }

    public static void onServerStarted(MinecraftServer server) {
        // The marker check comes after the config gate, so an install only happens when the
        // chapter is switched on and no earlier install was recorded.
        if (!Config.on(Config.QUEST_CHAPTER_ON)) return;
        // Once the marker exists, nothing is written on start even if the chapter file was later
        // deleted; deleting the marker brings it back.
        if (Files.exists(marker())) return;
        install(server, false);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Needs permission level 2; the command returns 1 on success and 0 on failure, and the
        // reply is also sent to other operators.
        dispatcher.register(Commands.literal("zentetra_integrations")
                .requires(s -> s.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("quests").then(Commands.literal("install").executes(ctx -> {
                    boolean ok = install(ctx.getSource().getServer(), true);
                    ctx.getSource().sendSuccess(() -> Component.literal(ok
                            ? "The ZenteTra quest chapter has been put back in the quest book."
                            : "Couldn't write the ZenteTra quest chapter: see the server log.")
                            .withStyle(ok ? ChatFormatting.GREEN : ChatFormatting.RED), true);
                    return ok ? 1 : 0;
                }))));
    }

    private static Path questsDir() {
        return FMLPaths.CONFIGDIR.get().resolve("ftbquests").resolve("quests");
    }

    private static Path marker() {
        return FMLPaths.CONFIGDIR.get().resolve("zentetra_integrations").resolve("quest_chapter_installed.txt");
    }

    /** Quest ids are 16 hex digits: keep them unique and stable from this counter. */
    private static String id(int n) {
        // The counter is printed as 8 uppercase hex digits after a fixed prefix, so id(2) gives
        // "7454510000000002" and id(100) gives "7454510000000064".
        return String.format(Locale.ROOT, "74545100%08X", n);
    }

    private static boolean install(MinecraftServer server, boolean force) {
        try {
            Path dir = questsDir();
            if (!Files.isDirectory(dir.resolve("chapters"))) Files.createDirectories(dir.resolve("chapters"));

            Path chapter = dir.resolve("chapters").resolve(FILE + ".snbt");
            // Without force, an existing chapter file is left alone and only the marker is
            // written, so edits made in the quest book survive a restart.
            if (Files.exists(chapter) && !force) {
                writeMarker();
                return true;
            }

            List<String> lang = new ArrayList<>();
            // chapter() fills lang as it goes, so it must run before writeLang is given the list.
            Files.writeString(chapter, chapter(lang), StandardCharsets.UTF_8);
            writeLang(dir.resolve("lang").resolve("en_us.snbt"), lang);
            writeMarker();

            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Added the ZenteTra quest chapter to {}", chapter);
            // Reloads FTB Quests through its own command with output suppressed, so the new
            // chapter shows up without a restart.
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), "ftbquests reload");
            return true;
        } catch (IOException | RuntimeException e) {
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Couldn't add the ZenteTra quest chapter", e);
            return false;
        }
    }

    private static void writeMarker() throws IOException {
        Files.createDirectories(marker().getParent());
        Files.writeString(marker(), "The ZenteTra quest chapter was added to config/ftbquests/quests. "
                + "Delete this file to have it added again on the next start.\n");
    }

    private static String chapter(List<String> lang) {
        // Quest ids run from id(2) upward, after the chapter's id(1); all ids are assigned first
        // so a dependency can be looked up whatever its position.
        int n = 2;
        Map<String, String> ids = new HashMap<>();
        for (Q q : quests()) ids.put(q.key(), id(n++));

        StringBuilder s = new StringBuilder();
        s.append("{\n");
        s.append("\tdefault_hide_dependency_lines: false\n");
        s.append("\tdefault_quest_shape: \"\"\n");
        s.append("\tfilename: \"").append(FILE).append("\"\n");
        s.append("\tgroup: \"\"\n");
        s.append("\ticon: { id: \"zentetra:town_hall\" }\n");
        s.append("\tid: \"").append(CHAPTER_ID).append("\"\n");
        s.append("\timages: [ ]\n");
        s.append("\torder_index: 0\n");
        s.append("\tquest_links: [ ]\n");
        s.append("\tquests: [\n");
        lang.add("chapter." + CHAPTER_ID + ".title: \"ZenteTra\"");

        // Reward and task ids start at 100; these never meet quest ids while there are fewer than
        // 98 quests, and the table holds at most 19.
        int sub = 100;
        // quests() is called again here, so the loop assumes the same filtered list and order as
        // the id pass above.
        for (Q q : quests()) {
            String qid = ids.get(q.key());
            s.append("\t\t{\n");
            // Only one dependency is ever written, because each quest names at most one dep.
            if (q.dep() != null) s.append("\t\t\tdependencies: [\"").append(ids.get(q.dep())).append("\"]\n");
            s.append("\t\t\ticon: { id: \"").append(q.icon()).append("\" }\n");
            s.append("\t\t\tid: \"").append(qid).append("\"\n");
            s.append("\t\t\trewards: [");
            for (Reward r : q.rewards()) {
                // A separator is added only when the previous character is a closing brace, so the
                // first entry right after "[" gets no comma.
                s.append(s.charAt(s.length() - 1) == '}' ? ", " : "")
                        .append("{ id: \"").append(id(sub++)).append("\", item: { count: ")
                        .append(r.count()).append(", id: \"").append(r.item()).append("\" }, type: \"item\" }");
            }
            s.append("]\n");
            s.append("\t\t\ttasks: [");
            for (Task t : q.tasks()) {
                if (s.charAt(s.length() - 1) == '}') s.append(", ");
                // The "L" suffix makes count an SNBT long, matching the long count in Task.
                s.append("{ count: ").append(t.count()).append("L, id: \"").append(id(sub++)).append("\", ");
                if (t.extra() != null) s.append(t.extra()).append(", ");
                s.append("type: \"zentetra_integrations:").append(t.type()).append("\" }");
            }
            s.append("]\n");
            // A double is appended as e.g. "2.0", giving "x: 2.0d" for x = 2.
            s.append("\t\t\tx: ").append(q.x()).append("d\n");
            s.append("\t\t\ty: ").append(q.y()).append("d\n");
            s.append("\t\t}\n");
            lang.add("quest." + qid + ".title: \"" + q.title() + "\"");
            // Descriptions are written as a one-line list, so they end in "]" rather than "[" and
            // need no multi-line skipping when removed later.
            lang.add("quest." + qid + ".quest_desc: [\"" + q.desc() + "\"]");
        }
        s.append("\t]\n");
        s.append("}\n");
        return s.toString();
    }

    private static void writeLang(Path file, List<String> lines) throws IOException {
        Files.createDirectories(file.getParent());
        // Lines from other chapters and mods are kept; only this chapter's entries are swapped
        // out, so repeated installs don't pile up duplicates.
        List<String> keep = new ArrayList<>();
        if (Files.exists(file)) {
            List<String> old = Files.readAllLines(file, StandardCharsets.UTF_8);
            boolean skipping = false;
            for (String line : old) {
                String t = line.trim();
                // While skipping, every line up to and including a lone "]" is dropped, which
                // removes multi-line list values belonging to a removed key.
                if (skipping) {
                    if (t.equals("]")) skipping = false;
                    continue;
                }
                // Matches the chapter id and any quest, task or reward key using the shared id
                // prefix.
                if (t.startsWith("chapter." + CHAPTER_ID) || t.startsWith("quest.745451")
                        || t.startsWith("task.745451") || t.startsWith("reward.745451")) {
                    if (t.endsWith("[")) skipping = true;
                    continue;
                }
                keep.add(line);
            }
            while (!keep.isEmpty() && keep.get(keep.size() - 1).trim().isEmpty()) keep.remove(keep.size() - 1);
            if (!keep.isEmpty() && keep.get(keep.size() - 1).trim().equals("}")) keep.remove(keep.size() - 1);
            // If nothing was kept, the opening brace was lost too, so it is put back before the
            // new lines.
            if (keep.isEmpty()) keep.add("{");
        } else {
            keep.add("{");
        }
        // New lines are tab-indented and the object is closed with a fresh brace.
        for (String l : lines) keep.add("\t" + l);
        keep.add("}");
        Files.write(file, keep, StandardCharsets.UTF_8);
    }

    private QuestChapter() {
    }
}
