/*
 * Workers and modded tools and armour (issue 10): the villages mod's allow-lists and tool, armour,
 * player-gear and ore rules asked through the console, with the mod's mixins acting inside them.
 */
package net.zentetra.integrations.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

class ModdedToolsTest {

    private static void has(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "missing: " + line + " in " + out);
    }

    /**
     * The n-th "allowed WHO:" answer holds each of the items named with + and none named with -
     * (tags gather every test's items, so only this test's own are checked).
     */
    private static void allowed(List<String> out, String who, int n, String... items) {
        List<String> answers = out.stream().filter(l -> l.startsWith("allowed " + who + ":")).toList();
        String a = answers.get(n);
        for (String i : items) {
            assertEquals(i.startsWith("+"), a.contains(i.substring(1) + ",") || a.contains(i.substring(1) + "]"), a);
        }
    }

    @Test
    void workersAcceptModdedToolsWhereTheirTierIs() {
        Play.start();
        List<String> out = Play.run(
                "tool ta:steel_sword 500 tag minecraft:swords",
                "tool ta:bronze_axe 100 tag minecraft:axes",
                "tool ta:mythril_pickaxe 2500 tag minecraft:pickaxes",
                "tool ta:flint_hoe 60 tag minecraft:hoes",
                "allowed guard", "allowed guard except minecraft:iron_sword", "allowed butcher",
                "allowed lumberjack", "allowed farmer-axes", "allowed farmer-hoes", "allowed miner",
                "config modded_items.tools false", "allowed guard", "allowed miner");
        allowed(out, "guard", 0, "+ta:steel_sword", "-ta:bronze_axe");
        // Steel (durability 500) stands in for iron: not allowed where iron is not.
        allowed(out, "guard", 1, "-ta:steel_sword");
        assertTrue(out.stream().filter(l -> l.startsWith("allowed guard:")).toList().get(1).startsWith("allowed guard: 4 vanilla"));
        allowed(out, "butcher", 0, "+ta:steel_sword");
        allowed(out, "lumberjack", 0, "+ta:bronze_axe", "-ta:steel_sword");
        allowed(out, "farmer-axes", 0, "+ta:bronze_axe");
        allowed(out, "farmer-hoes", 0, "+ta:flint_hoe");
        allowed(out, "miner", 0, "+ta:mythril_pickaxe");
        // Switched off: the stock lists.
        has(out, "allowed guard: 5 vanilla, modded []");
        has(out, "allowed miner: 5 vanilla, modded []");
    }

    @Test
    void rankQualitySpeedAndSwingsFollowTheStandIn() {
        Play.start();
        List<String> out = Play.run(
                "tool tb:steel_pick 500 tag minecraft:pickaxes",
                "tool tb:mythril_pick 2500 tag minecraft:pickaxes",
                "item tb:odd_pick tag minecraft:pickaxes",
                "rate tb:steel_pick", "rate tb:mythril_pick", "rate tb:odd_pick", "rate minecraft:iron_pickaxe",
                "config modded_items.tools false", "rate tb:steel_pick");
        // Iron (rank 3), 19% of the way to diamond: quality 3 + 96, speed 6 + 2 x 0.19.
        has(out, "tb:steel_pick: rank 3, quality 99, speed bonus 5.3813882532418, miner speed 6.381388, swings 2, "
                + "guard damage 6.1906943");
        // Above netherite: netherite, nothing to blend towards.
        has(out, "tb:mythril_pick: rank 5, quality 6, speed bonus 8.0, miner speed 9.0, swings 2, guard damage 8.0");
        // No durability counts as stone.
        has(out, "tb:odd_pick: rank 2, quality 3, speed bonus 3.0, miner speed 4.0, swings 3, guard damage 5.0");
        // A vanilla tool is never changed.
        has(out, "minecraft:iron_pickaxe: rank 3, quality 3, speed bonus 5.0, miner speed 6.0, swings 2, guard damage 1.0");
        has(out, "tb:steel_pick: rank 0, quality 0, speed bonus 0.0, miner speed 1.0, swings 12, guard damage 1.0");
    }

    @Test
    void guardsWearModdedArmourRatedLikeItsStandIn() {
        Play.start();
        List<String> out = Play.run(
                "modarmour td:steel_helmet helmet 2,5,7,2 tag minecraft:head_armor",
                "modarmour td:ruby_chestplate chestplate 3,6,8,3 toughness 3 tag minecraft:chest_armor",
                "modarmour td:tin_chestplate chestplate 1,1,1,1 tag minecraft:chest_armor",
                "modarmour td:paper_boots boots 1,1,1,1 tag minecraft:head_armor",
                "allowed head", "allowed chest", "allowed feet",
                "rate td:steel_helmet", "rate minecraft:iron_helmet", "rate td:ruby_chestplate",
                "config modded_items.armour false", "allowed head", "rate td:steel_helmet");
        // Total 16 reaches iron (15); boots in the helmet tag are no helmet; total 4 is leather.
        allowed(out, "head", 0, "+td:steel_helmet", "-td:paper_boots");
        allowed(out, "chest", 0, "+td:ruby_chestplate", "+td:tin_chestplate");
        allowed(out, "feet", 0, "-td:paper_boots");
        // Iron tier 200 + defence 2 + 0.2 of the way to diamond; diamond defence with toughness 3 is netherite.
        has(out, "td:steel_helmet: armour quality 202200");
        has(out, "minecraft:iron_helmet: armour quality 202000");
        has(out, "td:ruby_chestplate: armour quality 408300");
        has(out, "allowed head: 6 vanilla, modded []");
        // Off: the stock rating, which knows no tier for it.
        has(out, "td:steel_helmet: armour quality 2000");
    }

    @Test
    void farmersUseModdedShears() {
        Play.start();
        List<String> out = Play.run(
                "tool te:copper_shears 200 tag c:tools/shear",
                "item te:sickle tag zentetra:farmer_shears",
                "allowed shears",
                "shears minecraft:bread te:sickle minecraft:shears",
                "shears minecraft:bread minecraft:bread te:copper_shears",
                "config modded_items.tools false", "allowed shears", "shears minecraft:bread te:sickle");
        allowed(out, "shears", 0, "+te:copper_shears", "+te:sickle");
        has(out, "shears: first slot 1, best slot 1");
        has(out, "shears: first slot 2, best slot 2");
        has(out, "allowed shears: 1 vanilla, modded []");
        has(out, "shears: first slot -1, best slot -1");
    }

    @Test
    void playerGearRulesSeeModdedGearAsItsStandIn() {
        Play.start();
        List<String> out = Play.run(
                "tool tf:steel_sword 500 tag minecraft:swords",
                "tool tf:bronze_axe 100 tag minecraft:axes",
                "modarmour tf:steel_helmet helmet 2,5,7,2 tag minecraft:head_armor",
                "village tfville 0 64 0",
                "gear minecraft:iron_sword is slow", "gear minecraft:iron_helmet is weak",
                "gear tf:steel_sword", "gear tf:steel_helmet", "gear tf:bronze_axe", "gear tf:steel_sword bound tfville",
                "config modded_items.tools false", "gear tf:steel_sword");
        has(out, "tf:steel_sword: penalty SLOW, player gear true");
        has(out, "tf:steel_helmet: penalty WEAK, player gear true");
        // Its stand-in, the wooden axe, is no player gear; a bound stack keeps the stock answer.
        has(out, "tf:bronze_axe: penalty NONE, player gear false");
        has(out, "tf:steel_sword: penalty NONE, player gear true");
        has(out, "tf:steel_sword: penalty NONE, player gear false");
    }

    @Test
    void minersMineModdedOres() {
        Play.start();
        List<String> out = Play.run(
                "tag block c:ores tg:tin_ore", "ore tg:tin_ore", "ore tg:marble", "ore minecraft:iron_ore",
                "config modded_items.ores false", "ore tg:tin_ore");
        assertTrue(out.containsAll(List.of("tg:tin_ore: ore true", "tg:marble: ore false", "minecraft:iron_ore: ore true",
                "tg:tin_ore: ore false")), out::toString);
    }

    @Test
    void lookupsAreRedoneWhenTagsReload() {
        Play.start();
        List<String> out = Play.run(
                "tool th:steel_sword 500 tag minecraft:swords", "allowed guard",
                "tool th:jade_sword 1600 tag minecraft:swords", "allowed guard",
                "tags reload", "allowed guard");
        allowed(out, "guard", 0, "+th:steel_sword", "-th:jade_sword");
        allowed(out, "guard", 1, "+th:steel_sword", "-th:jade_sword");
        allowed(out, "guard", 2, "+th:steel_sword", "+th:jade_sword");
    }
}
