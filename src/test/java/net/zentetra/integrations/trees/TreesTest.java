/*
 * Lumberjacks and trees (issue 12): modded and Dynamic Trees tree types, felling Dynamic Trees,
 * tree range and ranking, idle planting, falling-tree safety and tree growth after Away Mode,
 * each run through the mod's mixins and listeners on the host's stand-ins. Every test keeps to its
 * own coordinates, since the mod caches tree counts by position.
 */
package net.zentetra.integrations.trees;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.lumberjack.behavior.ChopTreeActivity;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.integrations.Play;

class TreesTest {

    private static boolean has(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    private static String line(List<String> out, String part) {
        return out.stream().filter(l -> l.contains(part)).findFirst().orElse("");
    }

    @Test
    void moddedAndDynamicTreeTypesJoinTheCatalog() {
        Play.start("biomesoplenty", "twilightforest", "biomeswevegone", "dynamictrees");
        List<String> out = Play.run(
                "tag block minecraft:logs biomesoplenty:maple_log",
                "tag block minecraft:leaves biomesoplenty:red_maple_leaves biomesoplenty:yellow_maple_leaves",
                // Yellow maple has no sapling: the type is left out.
                "tag block minecraft:saplings biomesoplenty:red_maple_sapling",
                "tag block minecraft:logs twilightforest:dark_log",
                "tag block minecraft:leaves twilightforest:hardened_dark_leaves",
                "tag block minecraft:saplings twilightforest:darkwood_sapling",
                "tag block minecraft:logs biomeswevegone:pine_log",
                "tag block minecraft:leaves biomeswevegone:araucaria_leaves",
                "tag block minecraft:saplings biomeswevegone:araucaria_sapling",
                "dt family dynamictrees:oak",
                // A family without a sapling is no tree type.
                "dt family dynamictrees:dead nosapling",
                "trees catalog");
        String catalog = line(out, "[host] catalog: ");
        for (String id : List.of("biomesoplenty:red_maple", "twilightforest:darkwood", "biomeswevegone:araucaria",
                "dynamictrees:oak")) assertTrue(catalog.contains(id), id);
        assertFalse(catalog.contains("yellow_maple"));
        assertFalse(catalog.contains("dynamictrees:dead"));
        String count = catalog.replaceAll(".*catalog: (\\d+) .*", "$1");
        assertTrue(has(out, "Lumberjacks know " + count + " more tree type(s) from other mods"));

        // Only the loaded mods' types; Dynamic Trees' follow its switch, and all follow the trees switch.
        Play.start("dynamictrees");
        catalog = line(Play.run("trees catalog"), "[host] catalog: ");
        assertTrue(catalog.contains("dynamictrees:oak"));
        assertFalse(catalog.contains("biomesoplenty"));
        catalog = line(Play.run("config modded_trees.dynamic_trees false", "trees catalog"), "[host] catalog: ");
        assertFalse(catalog.contains("dynamictrees"));
        out = Play.run("config modded_trees.enabled false", "trees catalog");
        assertTrue(has(out, "[host] catalog: 0 tree type(s)"));
        assertFalse(has(out, "Lumberjacks know"));
    }

    @Test
    void dynamicTreeIsJudgedFelledWholeAndReplanted() {
        Play.start("dynamictrees");
        List<String> out = Play.run(
                "dt family dynamictrees:oak", "trees catalog",
                "village fellham 200 64 0", "villager fellham Bram lumberjack 202 64 2",
                "dt tree dynamictrees:oak 210 64 0 6 8",
                "dt tree dynamictrees:oak 220 64 0 20 4",
                "dt tree dynamictrees:oak 230 64 0 2 8",
                "lumberjack Bram chop 210 66 0");
        assertTrue(out.contains("[host] Bram judges 210, 66, 0: TREE dynamictrees:oak, 6 log block(s), base 210, 64, 0"));
        // Six full-width branches: six logs' chop time; one cut pays a log, the rest is felled into his pack.
        assertTrue(out.contains("[host] chop ticks 120"));
        assertTrue(out.contains("[host] cut 1: [1 minecraft:oak_log]"));
        assertTrue(out.contains("[host] cleanup: 6 log(s) collected, 1 block(s) left; inventory [5 minecraft:oak_log]"));
        // The rooty soil is freed before the sapling goes back in.
        assertTrue(out.contains("[host] replanted 1 at 210, 64, 0: dynamictrees:oak_sapling on minecraft:dirt"));

        // Thin branches: chop time and logs follow the wood (20 branches of radius 4 = 5 logs).
        out = Play.run("lumberjack Bram chop 220 64 0 cuts 3");
        assertTrue(out.contains("[host] chop ticks 100"));
        assertTrue(out.contains("[host] cut 3: [1 minecraft:oak_log]"));
        assertTrue(has(out, "left; inventory [9 minecraft:oak_log]"));
        // Two logs' worth is below dt_min_logs (4): no tree.
        assertTrue(Play.run("lumberjack Bram chop 230 64 0").contains("[host] Bram finds no tree at 230, 64, 0"));
    }

    /** Before each cut the chop asks whether the tree is still safe to cut: a standing Dynamic Trees tree is. */
    @Test
    void aStandingDynamicTreeStaysSafeToCutButAVanillaTreeMissingItsBaseDoesNot() throws ReflectiveOperationException {
        Play.start("dynamictrees");
        List<String> out = Play.run(
                "dt family dynamictrees:oak", "trees catalog",
                "village safeham 700 64 0", "villager safeham Bram lumberjack 702 64 2",
                "dt tree dynamictrees:oak 710 64 0 6 8",
                "lumberjack Bram chop 710 66 0 cuts 6");
        assertTrue(has(out, "[host] cut 6: "), String.join("\n", out));
        assertTrue(out.contains("[host] cleanup: 6 log(s) collected, nothing left; inventory []"));

        // A vanilla oak: one cut from the top, then its base log is broken, and the next cut is refused.
        Play.run("block 720 64 0 minecraft:oak_log", "block 720 65 0 minecraft:oak_log", "block 720 66 0 minecraft:oak_log");
        BlockPos base = new BlockPos(720, 64, 0);
        ChopTreeActivity chop = new ChopTreeActivity(new TreeStructure(base, Console.block("minecraft:oak_log"),
                ResourceLocation.parse("minecraft:oak"), Set.of(base, base.above(), base.above(2)), Set.of(), base, false));
        Method cut = ChopTreeActivity.class.getDeclaredMethod("cut", Activity.Context.class, BlockPos.class, List.class);
        cut.setAccessible(true);
        VillageManager v = Console.village("safeham");
        NpcEntity bram = (NpcEntity) Console.entity("Bram");
        VillagerModel model = v.getModel(bram.getNpcId());
        Activity.Context ctx = new Activity.Context(Game.level(), v, bram, model, model.brain());
        assertTrue((Boolean) cut.invoke(chop, ctx, base.above(2), new ArrayList<ItemStack>()));
        Play.run("block 720 64 0 minecraft:air");
        assertFalse((Boolean) cut.invoke(chop, ctx, base.above(), new ArrayList<ItemStack>()));
        assertEquals("minecraft:oak_log", BuiltInRegistries.BLOCK.getKey(Game.level().getBlockState(base.above()).getBlock()).toString());
    }

    @Test
    void treesOutOfRangeAreLeftAndDynamicTreesRankedBySizeOverDistance() {
        Play.start("dynamictrees");
        List<String> out = Play.run(
                "dt family dynamictrees:oak", "trees catalog",
                "village rankton 300 64 0", "villager rankton Bram lumberjack 302 64 2",
                "trees building rankton 295 64 -5 305 70 5",
                "config modded_trees.tree_range 32",
                "dt tree dynamictrees:oak 310 64 0 2 4",
                "dt tree dynamictrees:oak 320 64 10 5 8",
                "dt tree dynamictrees:oak 330 64 -10 8 8",
                "dt tree dynamictrees:oak 350 64 0 9 8",
                "trees know rankton 310 64 0", "trees know rankton 320 64 10",
                "trees know rankton 330 64 -10", "trees know rankton 350 64 0",
                "lumberjack Bram pick");
        assertTrue(has(out, "Lumberjack tree 310, 64, 0: 0 logs (jade) -> left to grow"));
        assertTrue(has(out, "Lumberjack tree 320, 64, 10: 5 logs (jade) -> may fell"));
        assertFalse(has(out, "Lumberjack tree 350, 64, 0"));
        assertTrue(out.contains("[host] Bram picks 330, 64, -10"));
        // No range: the 9-log tree 48 blocks off counts, but scores below the 8-log one at 30.
        out = Play.run("config modded_trees.tree_range 0", "lumberjack Bram pick");
        assertTrue(has(out, "Lumberjack tree 350, 64, 0: 9 logs (jade) -> may fell"));
        assertTrue(out.contains("[host] Bram picks 330, 64, -10"));
        // Without Dynamic Trees ranking the nearest tree comes first, small or not.
        out = Play.run("config modded_trees.dynamic_trees false", "lumberjack Bram pick");
        assertTrue(out.contains("[host] Bram picks 310, 64, 0"));
    }

    @Test
    void idleLumberjackPlantsNearKnownTreesThenWaits() {
        Play.start("dynamictrees");
        List<String> out = Play.run(
                "dt family dynamictrees:oak", "trees catalog",
                "village plantham 400 64 0",
                "villager plantham Bram lumberjack 402 64 2", "villager plantham Cora lumberjack 403 64 2",
                "trees ground plantham 415 -20 490 20 63",
                "trees building plantham 395 64 -5 405 70 5",
                "dt tree dynamictrees:oak 430 64 0 2 4",
                "dt tree dynamictrees:oak 480 64 0 9 8",
                "trees know plantham 430 64 0", "trees know plantham 480 64 0",
                "lumberjack Bram tick 12", "trees find dynamictrees:oak_sapling");
        assertTrue(has(out, "plant no tree ready to fell: planting 4 sapling(s)"));
        // Up to four: the spots are picked at random, and one may turn out taken.
        String planted = line(out, "plant planted ").replaceAll(".*plant planted (\\d) sapling.*", "$1");
        assertTrue(planted.matches("[1-4]"), planted);
        assertTrue(out.contains("[host] Bram: DONE"));
        String spots = line(out, "[host] dynamictrees:oak_sapling: ");
        assertTrue(spots.startsWith("[host] dynamictrees:oak_sapling: " + planted + " "), spots);
        // Away from the buildings (16-block gap) and from the tree itself.
        java.util.regex.Matcher x = java.util.regex.Pattern.compile("(\\d+), 64, -?\\d+").matcher(spots);
        while (x.find()) assertTrue(Integer.parseInt(x.group(1)) > 421, spots);

        // Cooling down; another idler waits while as many saplings are ungrown as the limit allows.
        int n = Integer.parseInt(planted);
        out = Play.run("lumberjack Bram tick 3", "config modded_trees.idle_planting_max " + n, "lumberjack Cora tick 3");
        assertFalse(has(out, "planting"));
        assertTrue(out.contains("[host] Cora: DONE"));
        out = Play.run("config modded_trees.idle_planting_mode OFF", "config modded_trees.idle_planting_max " + (n + 1),
                "lumberjack Cora tick 3");
        assertFalse(has(out, "planting"));
        out = Play.run("config modded_trees.idle_planting_mode AUTO", "lumberjack Cora tick 2", "lumberjack Cora stop");
        assertTrue(has(out, "planting"));
    }

    @Test
    void villagersDodgeFallingTreesAndTakeNoFallingTreeDamage() {
        Play.start("dynamictrees");
        List<String> out = Play.run(
                "village dodgeby 500 64 0",
                "villager dodgeby Bram lumberjack 510 64 1", "villager dodgeby Cora cook 511 64 -2",
                "villager dodgeby Dov guard 540 64 0",
                "dt fall 510 64 0 6", "tick 40", "trees at Bram", "trees at Cora", "trees at Dov",
                "dt hurt Bram 6 falling_tree", "dt hurt Bram 2 minecraft:cactus");
        for (String name : List.of("Bram", "Cora")) {
            String[] at = line(out, "[host] " + name + " at ").split(" ");
            double dx = Double.parseDouble(at[3]) - 510.5, dz = Double.parseDouble(at[5]) - 0.5;
            // Clear of the tree's reach: 6 high + 2, half its width and one more.
            assertTrue(Math.sqrt(dx * dx + dz * dz) >= 9.5, name + " " + String.join(" ", at));
        }
        assertTrue(out.contains("[host] Dov at 540.0 64.0 0.0"));
        assertTrue(out.contains("[host] Bram takes no dynamictrees:falling_tree damage"));
        assertTrue(out.contains("[host] Bram takes 2.0 minecraft:cactus damage, health 18.0"));
        out = Play.run("config modded_trees.dt_villager_safety false", "dt hurt Cora 6 falling_tree");
        assertTrue(out.contains("[host] Cora takes 6.0 dynamictrees:falling_tree damage, health 14.0"));
    }

    @Test
    void saplingsAndDynamicTreesGrowForTheTimeAway() {
        Play.start("dynamictrees");
        List<String> out = Play.run(
                "dt family dynamictrees:oak", "trees catalog", "trees sapling minecraft:oak_sapling",
                "village growham 600 64 0", "trees ground growham 590 -10 630 10 63",
                "block 605 64 5 minecraft:oak_sapling", "block 606 64 -5 minecraft:oak_sapling",
                "block 612 64 0 dynamictrees:oak_sapling",
                "dt tree dynamictrees:oak 620 64 0 3 2", "dt tree dynamictrees:oak 625 64 5 1 1",
                "trees fell 625 64 5 dynamictrees:oak_sapling",
                "trees away growham 72000", "tick 100");
        // Away Mode's replanting frees the rooty soil first.
        assertTrue(out.contains("[host] replanted 625, 64, 5: dynamictrees:oak_sapling on minecraft:dirt"));
        String report = line(out, "Tree catch-up for ");
        assertTrue(report.matches(".*\\(3\\.0 days away\\): 4 sapling\\(s\\), \\d grew into trees \\(\\d+ growth steps\\); "
                + "[1-3] Dynamic Trees tree\\(s\\) grew \\(\\d+ growth ticks\\)"), report);
        // Under a minute and a minute away: nothing; a long time away is capped at max_days.
        assertFalse(has(Play.run("trees away growham 800", "tick 5"), "Tree catch-up"));
        out = Play.run("config tree_growth.max_days 2", "trees away growham 2400000", "tick 100");
        assertTrue(has(out, "(2.0 days away)"));
    }
}
