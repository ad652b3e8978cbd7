/*
 * Farmers and modded crops (issue 11): the villages mod's crop, harvest, soil, away-farm and
 * merchant methods driven through the console, with the mod's mixins and listeners acting in them.
 */
package net.zentetra.integrations.farm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

/**
 * Each test builds a fresh session through playWith, which runs the shared WORLD lines before the
 * test's own console lines. It then checks the console's output lines by exact text, by prefix or
 * by pattern.
 */
class FarmTest {

    /** The crops of another mod and of Farmer's Delight, the definitions installed, a farmer at work. */
    private static final String[] WORLD = {
        "crop othermod:flax seed othermod:flax_seeds", "crop othermod:corn seed othermod:corn_seeds",
        "crop othermod:corn seed othermod:corn_kernels", "item othermod:pebble",
        "plant farmersdelight:budding_tomatoes seed farmersdelight:tomato_seeds", "crop farmersdelight:tomatoes seed -",
        "crop farmersdelight:tomatoes_on_rope seed -", "plant farmersdelight:rice seed farmersdelight:rice",
        "crop farmersdelight:rice_panicles seed -", "item farmersdelight:tomato", "item farmersdelight:rotten_tomato",
        "crops install", "village oakford 20 64 20", "villager oakford Bram farmer 5 65 5"};

    /**
     * Play.start runs before the script, so each call begins again with the given mods. WORLD
     * comes first in the script, so every test's lines act on a world that already has the crop
     * definitions installed, the village oakford and the farmer Bram.
     */
    private static List<String> playWith(String[] mods, String... lines) {
        Play.start(mods);
        // The list is copied into an ArrayList because List.of gives an unmodifiable list, and
        // addAll on it would throw.
        List<String> all = new ArrayList<>(List.of(WORLD));
        all.addAll(List.of(lines));
        return Play.run(all.toArray(String[]::new));
    }

    private static List<String> play(String... lines) {
        // These two mods are the default. Tests that need a world without Farmer's Delight call
        // playWith directly, for example with an empty array.
        return playWith(new String[] {"farmersdelight", "expandeddelight"}, lines);
    }

    private static void has(List<String> out, String line) {
        // This is an exact whole-line match, not a substring test. The supplier builds the long
        // failure message only when the assertion fails.
        assertTrue(out.contains(line), () -> "missing: " + line + " in " + out);
    }

    private static String first(List<String> out, String prefix) {
        // Returns the earliest output line with this prefix. When no line matches, orElseThrow
        // throws NoSuchElementException, which fails the test instead of passing on a null.
        return out.stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow();
    }

    @Test
    void moddedSeedsAndFarmersDelightCropsGetDefinitions() {
        // crops install runs a second time after modded crops are switched off, so the output
        // holds two "crops: " lines. The earlier one, from WORLD, has the modded definitions; the
        // later one holds wheat only and is checked below.
        List<String> out = play("config modded_items.crops false", "crops install");
        // first picks the earlier install line from WORLD, not the one after the config change.
        String crops = first(out, "crops: ");
        // The generic ids are keyed by seed (flax_seeds, corn_seeds), while the Farmer's Delight
        // ones are keyed by crop (tomatoes, rice).
        for (String id : List.of("zentetra:wheat", "othermod_flax_seeds", "othermod_corn_seeds", "farmersdelight_tomatoes",
                "farmersdelight_rice")) assertTrue(crops.contains(id), crops);
        // The second seed of the corn and an item planting no crop get none.
        assertFalse(crops.contains("corn_kernels") || crops.contains("pebble"), crops);
        // contains is used because the line goes on past this text, so only its start is fixed.
        assertTrue(out.stream().anyMatch(l -> l.contains("[ZenteTra Integrations] Farmers can grow ")), out::toString);
        has(out, "crops: [zentetra:wheat]");
        // Without Farmer's Delight: the generic pass only.
        crops = first(playWith(new String[0]), "crops: ");
        // A new session with no mods at all: flax still gets a definition, and no farmersdelight_
        // id appears.
        assertTrue(crops.contains("othermod_flax_seeds") && !crops.contains("farmersdelight_"), crops);
    }

    @Test
    void buddingTomatoesNeverMatureAndRiceRipensByItsPanicles() {
        // Four plots: budding tomatoes at age 3, ripe tomatoes at age 7, and two rice plants with
        // panicles above them at age 7 and at age 2.
        List<String> out = play(
                "block 0 65 0 farmersdelight:budding_tomatoes age=3", "mature 0 65 0",
                "block 1 65 0 farmersdelight:tomatoes age=7", "mature 1 65 0",
                "block 2 65 0 farmersdelight:rice", "block 2 66 0 farmersdelight:rice_panicles age=7", "mature 2 65 0",
                "block 3 65 0 farmersdelight:rice", "block 3 66 0 farmersdelight:rice_panicles age=2", "mature 3 65 0");
        has(out, "mature Block{farmersdelight:budding_tomatoes}[age=3]: false, in place false");
        has(out, "mature Block{farmersdelight:tomatoes}[age=7]: true, in place true");
        // Both rice lines print the rice block itself at age 0 and report false; they differ only
        // in "in place". has checks that each line is present, not which plot produced it.
        has(out, "mature Block{farmersdelight:rice}[age=0]: false, in place true");
        has(out, "mature Block{farmersdelight:rice}[age=0]: false, in place false");
    }

    @Test
    void ripeTomatoesArePickedUpTheRopeAndDirtIsTilledAgainWithAHoe() {
        // A tomato stack three high is harvested by Bram. Cora, a second farmer, is given nothing,
        // while Bram gets an iron hoe tagged as a hoe. Flax is then harvested at x 12 by Bram with
        // the hoe, at x 13 by Cora, and at x 14 by Bram after retill_at_once is turned off.
        List<String> out = play(
                "block 10 64 0 minecraft:farmland", "block 10 65 0 farmersdelight:tomatoes age=7",
                "block 10 66 0 farmersdelight:tomatoes_on_rope age=3", "block 10 67 0 farmersdelight:tomatoes_on_rope age=7",
                "harvest Bram 10 65 0", "at 10 66 0", "bag Bram",
                "villager oakford Cora farmer 6 65 5", "tag item minecraft:hoes minecraft:iron_hoe",
                "bag Bram minecraft:iron_hoe", "block 12 64 0 minecraft:farmland moisture=7",
                "block 12 65 0 othermod:flax age=7", "harvest Bram 12 65 0", "at 12 65 0",
                "block 13 64 0 minecraft:farmland", "block 13 65 0 othermod:flax age=7", "harvest Cora 13 65 0", "at 13 65 0",
                "config modded_items.retill_at_once false",
                "block 14 64 0 minecraft:farmland", "block 14 65 0 othermod:flax age=7", "harvest Bram 14 65 0", "at 14 65 0");
        // The at line lists the block above, the block itself and the block below. The ripe base
        // and the top rope go back to age 0, while the unripe middle rope keeps age 3.
        has(out, "at 10, 66, 0: Block{farmersdelight:tomatoes_on_rope}[age=0] on Block{farmersdelight:tomatoes_on_rope}[age=3]"
                + " on Block{farmersdelight:tomatoes}[age=0]");
        // Two picks of one or two tomatoes each, owned by the village.
        assertTrue(first(out, "Bram carries").matches("Bram carries \\{farmersdelight:tomato=[234]}"), out::toString);
        // With the hoe, the emptied spot sits on farmland that still shows moisture=7.
        has(out, "at 12, 65, 0: Block{minecraft:air} on Block{minecraft:air} on Block{minecraft:farmland}[moisture=7]");
        // No hoe, or retilling off: the dirt stays.
        has(out, "at 13, 65, 0: Block{minecraft:air} on Block{minecraft:air} on Block{minecraft:dirt}");
        // Bram still carries the iron hoe here, so the config switch alone decides the result.
        has(out, "at 14, 65, 0: Block{minecraft:air} on Block{minecraft:air} on Block{minecraft:dirt}");
    }

    @Test
    void theFarmerReachesAndHarvestsRipeRiceOnly() {
        // The rice at x 14 has ripe panicles (age 7) and the rice at x 15 has unripe ones (age 3).
        // reach asks for standing spots among three nodes; validate and cane are tried on both
        // plants.
        List<String> out = play(
                "block 14 65 0 farmersdelight:rice", "block 14 66 0 farmersdelight:rice_panicles age=7",
                "block 15 65 0 farmersdelight:rice", "block 15 66 0 farmersdelight:rice_panicles age=3",
                "reach 14 65 0 node 15 66 0 node 13 65 0",
                "validate 14 66 0 farmersdelight:rice", "validate 15 66 0 farmersdelight:rice",
                "cane Bram 14 65 0", "cane Bram 15 65 0", "at 14 65 0", "at 15 65 0");
        // The cane harvest stands at the panicle node 15,66,0, and the plain harvest stands at
        // 13,65,0.
        has(out, "stand for cane harvest BlockPos{x=15, y=66, z=0}, for harvest BlockPos{x=13, y=65, z=0}");
        // containsAll checks only that each result appears. The at lines below tie the results to
        // their plots.
        assertTrue(out.containsAll(List.of("valid: true", "valid: false", "cane harvest: true", "cane harvest: false")));
        // At x 14 the ripe panicles above are gone to air and the rice stays at age 0; at x 15 the
        // age 3 panicles remain.
        has(out, "at 14, 65, 0: Block{minecraft:air} on Block{farmersdelight:rice}[age=0] on Block{minecraft:air}");
        has(out, "at 15, 65, 0: Block{farmersdelight:rice_panicles}[age=3] on Block{farmersdelight:rice}[age=0] on Block{minecraft:air}");
    }

    @Test
    void moddedFarmlandCountsAsFarmland() {
        // soil registers rich_soil as farm soil, and stone is the contrast. away works out Bram's
        // yield of flax on each soil. The final ground query runs with modded crops switched off.
        List<String> out = play(
                "soil othermod:rich_soil", "block 16 64 0 othermod:rich_soil", "ground 16 64 0",
                "block 17 64 0 minecraft:stone", "ground 17 64 0",
                "away Bram othermod:rich_soil othermod:flax age=7", "away Bram minecraft:farmland othermod:flax age=7",
                "config modded_items.crops false", "ground 16 64 0");
        assertTrue(first(out, "Block{othermod:rich_soil}").contains("farm soil true, open field true"), out::toString);
        assertTrue(first(out, "Block{minecraft:stone}").contains("farm soil false, open field false"), out::toString);
        // Both away plots yield one flax seed with plot null. The modded soil prints with
        // moisture=0, while the farmland base prints as dirt.
        has(out, "away yield {othermod:flax_seeds=1.0}, plot null on Block{othermod:rich_soil}[moisture=0]");
        has(out, "away yield {othermod:flax_seeds=1.0}, plot null on Block{minecraft:dirt}");
        // The last output line comes from the final ground query, so switching modded crops off
        // also takes away rich_soil's farm-soil status.
        assertTrue(out.get(out.size() - 1).contains("farm soil false, open field false"), out::toString);
    }

    @Test
    void bonemealedCropsRipeOnATilledSpotJoinTheField() {
        // north is a crop field holding x 18 and 19; pen is an "other" field at x 30. The flax at
        // 18 starts at age 5 and is bonemealed twice, the flax at 19 starts at age 2, and the flax
        // at 30 at age 6. After ripe_crops is turned off, the flax at 19 is set to age 6,
        // bonemealed and ticked again.
        List<String> out = play(
                "field oakford north crop 18 65 0 19 65 0", "field oakford pen other 30 65 0",
                "block 18 64 0 minecraft:farmland", "block 18 65 0 othermod:flax age=5",
                "block 19 64 0 minecraft:farmland", "block 19 65 0 othermod:flax age=2",
                "block 30 64 0 minecraft:farmland", "block 30 65 0 othermod:flax age=6",
                "bonemeal 18 65 0 2", "bonemeal 19 65 0", "bonemeal 30 65 0", "planted oakford north", "tick",
                "planted oakford north", "planted oakford pen",
                "config modded_items.ripe_crops false", "block 19 65 0 othermod:flax age=6", "bonemeal 19 65 0", "tick",
                "planted oakford north");
        // Only after the tick; the unripe crop and the one that is no crop field's are left alone.
        has(out, "north planted []");
        has(out, "north planted [BlockPos{x=18, y=65, z=0}]");
        has(out, "pen planted []");
        // The final output line is the last planted query, so the flax at 19, ripened with the
        // switch off, is not added.
        assertTrue(out.get(out.size() - 1).equals("north planted [BlockPos{x=18, y=65, z=0}]"), out::toString);
    }

    @Test
    void ripeCranberriesInsideTheBorderArePicked() {
        // Cranberry plants stand at x 22 (age 3), x 26 (age 2) and x 90. Each nav line gives one
        // plant two standing spots.
        List<String> out = play(
                "plant expandeddelight:cranberry_plant seed -", "item expandeddelight:cranberries",
                "block 22 64 3 expandeddelight:cranberry_plant age=3", "block 26 64 3 expandeddelight:cranberry_plant age=2",
                "block 90 64 3 expandeddelight:cranberry_plant age=3",
                "nav oakford 23 64 3 24 64 3", "nav oakford 27 64 3 28 64 3", "nav oakford 91 64 3 92 64 3",
                "supported expandeddelight:cranberries", "supported othermod:pebble",
                "job oakford Bram", "cane Bram 22 64 3", "at 22 63 3", "bag Bram");
        has(out, "expandeddelight:cranberries: on the crop list true, harvest only true");
        has(out, "othermod:pebble: on the crop list false, harvest only false");
        // The unripe plant and the one outside the border are no jobs.
        has(out, "job HARVEST_CANE at 22, 64, 3 standing at 23, 64, 3 for expandeddelight:cranberries, allowed true,"
                + " valid true; has work true");
        // Queried one block below the plant, so the plant prints first: after picking it is left
        // at age 1.
        has(out, "at 22, 63, 3: Block{expandeddelight:cranberry_plant}[age=1] on Block{minecraft:air} on Block{minecraft:air}");
        // The pattern accepts 2, 3 or 4 cranberries.
        assertTrue(first(out, "Bram carries").matches("Bram carries \\{expandeddelight:cranberries=[234]}"), out::toString);
        // A second session has only the age 3 plant and its standing spots, with cranberry
        // harvesting switched off.
        out = play("plant expandeddelight:cranberry_plant seed -", "item expandeddelight:cranberries",
                "block 22 64 3 expandeddelight:cranberry_plant age=3", "nav oakford 23 64 3 24 64 3",
                "config modded_items.cranberries false", "job oakford Bram");
        has(out, "job none; has work false");
    }

    @Test
    void awayFarmersPickTomatoesWithoutRottenOnes() {
        // Both loot tables add 0.5 rotten tomato, one to the tomatoes and one to the corn.
        List<String> out = play(
                "loot farmersdelight:tomatoes farmersdelight:tomato 2 farmersdelight:rotten_tomato 0.5",
                "loot othermod:corn othermod:corn 2 farmersdelight:rotten_tomato 0.5",
                "drops farmersdelight:tomatoes age=7", "drops othermod:corn age=7",
                "away Bram minecraft:farmland farmersdelight:tomatoes age=7");
        // The tomato crop's drops leave out the rotten tomato, while the corn keeps it (next
        // line), so the filter follows the crop and not the item.
        has(out, "drops {farmersdelight:tomato=2.0}");
        has(out, "drops {farmersdelight:rotten_tomato=0.5, othermod:corn=2.0}");
        // The away yield is 1.5 tomatoes, and the plot shows the tomatoes reset to age 0 on
        // farmland.
        has(out, "away yield {farmersdelight:tomato=1.5}, plot Block{farmersdelight:tomatoes}[age=0] on "
                + "Block{minecraft:farmland}[moisture=0]");
    }

    @Test
    void rechiseledBlocksAreNotDirt() {
        // dirt_bricks is marked chiseled and also tagged minecraft:dirt beside plain dirt. The
        // last query repeats after the rechiseled integration is turned off.
        List<String> out = play(
                "chiseled rechiseled:dirt_bricks", "tag block minecraft:dirt minecraft:dirt rechiseled:dirt_bricks",
                "block 24 64 0 rechiseled:dirt_bricks", "block 25 64 0 minecraft:dirt", "ground 24 64 0", "ground 25 64 0",
                "config rechiseled.enabled false", "ground 24 64 0");
        String dirt = ": farm soil true, open field true, soil true, dirt-like true, site dirt true, natural soil true";
        // While the integration is enabled, every flag is false despite the dirt tag.
        has(out, "Block{rechiseled:dirt_bricks}: farm soil false, open field false, soil false, dirt-like false, site dirt false,"
                + " natural soil false");
        has(out, "Block{minecraft:dirt}" + dirt);
        // Once disabled, the bricks follow the tag on every flag except open field, which stays
        // false.
        has(out, "Block{rechiseled:dirt_bricks}: farm soil true, open field false, soil true, dirt-like true, site dirt true,"
                + " natural soil true");
    }

    @Test
    void merchantsGetTheirTaggedGoods() {
        List<String> out = play(
                "tag item zentetra_integrations:merchant_farm_goods othermod:flax_seeds farmersdelight:tomato",
                "tag item zentetra_integrations:merchant_goods/farmer othermod:corn_seeds minecraft:wheat_seeds",
                "tag item zentetra_integrations:merchant_goods/guard othermod:bronze_sword",
                "sells farmer minecraft:wheat_seeds", "goods farmer", "goods guard", "goods cook",
                "config modded_items.crops false", "goods farmer");
        // The sells entry comes first, then the farm-goods tag, then the farmer tag.
        has(out, "farmer merchant goods [minecraft:wheat_seeds, othermod:flax_seeds, farmersdelight:tomato, othermod:corn_seeds]");
        has(out, "guard merchant goods [othermod:bronze_sword]");
        has(out, "cook merchant goods []");
        // With modded crops off, the farm-goods tag's items drop out; wheat seeds and the farmer
        // tag's items stay.
        has(out, "farmer merchant goods [minecraft:wheat_seeds, othermod:corn_seeds]");
    }

    @Test
    void theLumberjackSellsStrippedKitchenLogsAfterTheirLog() throws Exception {
        // Sets up the spice mod's item, its log tags and its file folder, ahead of the session
        // that reads them.
        Play.run("fd", "item spice:cinnamon", "tag block minecraft:logs spice:cinnamon_log spice:stripped_cinnamon_log spice:walnut_log",
                "modfile spice examples/farm/spice Spice");
        // The mod reads the mods' files once per game: forget this JVM's read so the spice folder is seen.
        for (String n : new String[] {"raws", "found"}) {
            // Both fields are static, so they are read and written with a null target.
            java.lang.reflect.Field fl = net.zentetra.integrations.compat.food.AddonRecipes.class.getDeclaredField(n);
            // setAccessible lets the test write the fields whatever their declared access.
            fl.setAccessible(true);
            fl.set(null, null);
        }
        // Restarts after the reset, so this start reads the spice folder.
        Play.start("farmersdelight", "spice");
        Play.run("tag item zentetra_integrations:merchant_goods/lumberjack spice:walnut_log spice:cinnamon_log");
        // Not sellable yet: the stripped log is left out.
        has(Play.run("goods lumberjack"), "lumberjack merchant goods [spice:walnut_log, spice:cinnamon_log]");
        // Once marked sellable, the stripped log is listed right after its cinnamon log.
        has(Play.run("sellable spice:stripped_cinnamon_log", "goods lumberjack"),
                "lumberjack merchant goods [spice:walnut_log, spice:cinnamon_log, spice:stripped_cinnamon_log]");
        // With kitchen logs off, the stripped log leaves the list even though it is still
        // sellable.
        has(Play.run("config cooking.kitchen_logs false", "goods lumberjack"), "lumberjack merchant goods [spice:walnut_log, spice:cinnamon_log]");
    }
}
