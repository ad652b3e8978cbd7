/*
 * Issue 14, jobs 5 and 6: Menu Expander's village toggle for plain meat, and whole pies cut into slices in
 * storage by a working Cook's knife every 100 ticks.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.host.Console;
import net.zentetra.integrations.Play;

/**
 * Both tests drive the host through Play and Console commands and check the printed lines. Each
 * builds its villages and storage before asking anything.
 */
class StorageAndRulesTest {

    @Test
    void villageToggleStopsAndRestoresPlainMeat() {
        // Starts with zentetra_menu_expander as the one listed mod.
        Play.start("zentetra_menu_expander");
        // Two cooks live in oakford and one lives in elmwood, 90 blocks away. This lets the test
        // show that a rule set on oakford leaves elmwood's Dov untouched.
        Play.run("village oakford 0 64 0", "villager oakford Cora cook 1 64 1", "villager oakford Bram cook 2 64 1",
                "village elmwood 90 64 0", "villager elmwood Dov cook 91 64 1");
        // The tick 40 after each rule change comes before the allows queries. The query mixes two
        // plain meats with bread, and the bread must keep its row on.
        List<String> out = Play.run("rule oakford integrations.cooks_plain_meat off", "tick 40",
                "allows Cora minecraft:cooked_beef minecraft:cooked_cod minecraft:bread", "allows Dov minecraft:cooked_beef");
        // containsAll only checks that the lines are present, not their order.
        assertTrue(out.containsAll(List.of("Cora may cook minecraft:cooked_beef: false, row off",
                "Cora may cook minecraft:cooked_cod: false, row off", "Cora may cook minecraft:bread: true, row on",
                "Dov may cook minecraft:cooked_beef: true, row on")));
        out = Play.run("rule oakford integrations.cooks_plain_meat on", "tick 40", "allows Cora minecraft:cooked_beef");
        assertTrue(out.contains("Cora may cook minecraft:cooked_beef: true, row on"));
        // A row the player switched off stays off when the rule comes back on.
        Console.run("tick 40");
        // Bram's cooked_cod row is switched off straight on his cook settings, as a player would
        // do it, while the rule is on. It is not switched off through the rule.
        com.alex.test.village.villagers.settings.ProfessionSettings.of((com.alex.test.entity.NpcEntity) Console.entity("Bram"),
                com.alex.test.village.villagers.cook.settings.CookSettingsSchema.SCHEMA).setAllowed("allowed_recipes", "minecraft:cooked_cod", false);
        out = Play.run("rule oakford integrations.cooks_plain_meat off", "tick 40", "allows Bram minecraft:cooked_cod",
                "rule oakford integrations.cooks_plain_meat on", "tick 40", "allows Bram minecraft:cooked_cod minecraft:cooked_beef");
        assertTrue(out.containsAll(List.of("Bram may cook minecraft:cooked_cod: false, row off",
                "Bram may cook minecraft:cooked_beef: true, row on")));
        // The output ends with the two lines of the last allows query, cod first and then beef.
        // The second-to-last line is therefore cod's answer after the rule came back on.
        // containsAll alone could not prove this, because the earlier allows printed the same
        // line.
        assertEquals("Bram may cook minecraft:cooked_cod: false, row off", out.get(out.size() - 2));
    }

    @Test
    void storedPiesAreCutWhileSlicesAreShort() {
        // StationsTest.kitchen supplies the oakford village and the cook Cora that the commands
        // below use.
        StationsTest.kitchen();
        // The storage box spans x 10 to 14, y 64 to 66 and z 0 to 4, so both chests lie inside it.
        // The second chest starts empty.
        List<String> out = Play.run("storage oakford 10 64 0 14 66 4", "storechest 12 64 2 farmersdelight:apple_pie 6",
                "storechest 13 64 2", "tick 100", "showchest 12 64 2", "showchest 13 64 2");
        // No knife: nothing is cut.
        assertTrue(out.contains("Chest at 12, 64, 2: [6 farmersdelight:apple_pie]"));
        // The knife goes into Cora's slot 6, the slot whose damage is read at the end.
        out = Play.run("pack Cora 6 farmersdelight:iron_knife", "tick 100", "showchest 12 64 2", "showchest 13 64 2", "tick 100",
                "showchest 12 64 2");
        // Two pies make the 8 slices wanted; later runs cut no more.
        assertTrue(out.contains("Chest at 12, 64, 2: [4 farmersdelight:apple_pie, 8 farmersdelight:apple_pie_slice]"));
        // The last line is the chest after the second tick 100, unchanged, so once the slices are
        // stocked no more pies are cut.
        assertEquals("Chest at 12, 64, 2: [4 farmersdelight:apple_pie, 8 farmersdelight:apple_pie_slice]", out.get(out.size() - 1));
        // Two pies were cut, and the knife took 1 damage for each.
        assertEquals(2, ((com.alex.test.entity.NpcEntity) Console.entity("Cora")).getInventory().getSlot(6).getDamageValue());
    }
}
