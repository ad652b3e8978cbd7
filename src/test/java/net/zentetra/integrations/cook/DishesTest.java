/*
 * Issue 13, jobs 1 and 2: the Cook learns Farmer's Delight dishes from the mods' recipe files at server start, and
 * the Cook's settings list them.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchema;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.Items;
import net.zentetra.host.Console;
import net.zentetra.integrations.Play;
import net.zentetra.integrations.compat.food.CookKit;
import net.zentetra.integrations.compat.food.ModdedCooking;

class DishesTest {

    /**
     * Finds the first learned recipe whose result is the same Item instance that Console.item
     * returns for the id, compared with ==. It returns null when no recipe matches, which is how
     * the tests check that a dish was not learned.
     */
    static CookActivity.Recipe recipe(String id) {
        return CookActivity.recipes().stream().filter(r -> r.result() == Console.item(id)).findFirst().orElse(null);
    }

    @Test
    void serverStartTeachesTheCookTheLoadedDishes() {
        // Kitchen.start creates the kitchen's items and mod files only once per JVM, so every test
        // in this class starts from the same recipes.
        Kitchen.start("farmersdelight");
        // Stew, soup, sauce, rolls, pie, feast, egg, pie slice, feast serving and the add-on's pasta; not
        // the honey cookie, which the server did not load.
        assertEquals(7 + 10, CookActivity.recipes().size());
        assertNull(recipe("farmersdelight:honey_cookie"));
        CookActivity.Recipe stew = recipe("farmersdelight:beef_stew");
        // Each stew batch takes one of each vegetable and meat plus one bowl. Map.of compares
        // entries whatever their order.
        assertEquals(Map.of(Items.BEEF, 1, Console.item("minecraft:carrot"), 1, Console.item("minecraft:potato"), 1,
                Items.BOWL, 1), stew.inputsPerBatch());
        // With pot_optional on (its default here), the stew only wants a pot if one is there.
        // PlanningTest shows that with it off, pot() is required.
        assertTrue(ModdedCooking.needs(stew).potIfAny());
        // Cabbage rolls: the leaf is cut from a cabbage with a knife, in a pot.
        CookKit.Needs rolls = ModdedCooking.needs(recipe("farmersdelight:cabbage_rolls"));
        assertTrue(rolls.pot() && rolls.chops() == 1);
        assertEquals(Map.of(Console.item("farmersdelight:cabbage"), 1, Items.BEEF, 2),
                recipe("farmersdelight:cabbage_rolls").inputsPerBatch());
        // Shelf targets: sauce is an ingredient of the pasta (4), wholes and feasts only to order (0).
        assertEquals(4, ModdedCooking.shelfTarget(Console.item("farmersdelight:tomato_sauce")));
        // Pasta is a meal with its own shelf target of 8, the same target the stew's deficit
        // starts from in PlanningTest.
        assertEquals(8, ModdedCooking.shelfTarget(Console.item("kitchenaddon:pasta")));
        assertEquals(0, ModdedCooking.shelfTarget(Console.item("farmersdelight:apple_pie")));
        assertEquals(0, ModdedCooking.shelfTarget(Console.item("farmersdelight:roast_chicken_block")));
        // Portions: four slices per pie (one knife cut), four bowls for four servings.
        assertEquals(4, recipe("farmersdelight:apple_pie_slice").outputPerBatch());
        assertEquals(1, ModdedCooking.needs(recipe("farmersdelight:apple_pie_slice")).chops());
        // Four servings of roast chicken need four bowls per batch.
        assertEquals(4, recipe("farmersdelight:roast_chicken").inputsPerBatch().get(Items.BOWL));
        assertTrue(ModdedCooking.meals().contains(Console.item("farmersdelight:beef_stew")));
        assertFalse(ModdedCooking.meals().contains(Console.item("farmersdelight:tomato_sauce")));
    }

    @Test
    void aSliceIsCutFromAWholePieInThePantry() {
        Kitchen.start("farmersdelight");
        CookActivity.Recipe slices = recipe("farmersdelight:apple_pie_slice");
        // The pantry holds one whole apple pie and nothing else, so only the cutting path can
        // supply the slices.
        CookPlanner.Pantry pantry = new CookPlanner.Pantry(Map.of(Console.item("farmersdelight:apple_pie"), 1));
        // The kit has a knife and a leave of 0, so nothing is kept back from the single pie.
        Kitchen.kit(pantry, true, 0);
        // resolve swaps the slice recipe for a cut: one pie in, four slices out.
        CookPlanner.Plan cut = CookKit.resolve(new CookPlanner.Plan(slices, null, 1), pantry);
        assertEquals(Map.of(Console.item("farmersdelight:apple_pie"), 1), cut.recipe().inputsPerBatch());
        assertEquals(4, cut.recipe().outputPerBatch());
        // Without a knife the pie is not cut: the slices are baked from the pie's ingredients.
        Kitchen.kit(pantry, false, 0);
        // With the knife gone, resolve returns the very same slice recipe it was given.
        assertEquals(slices, CookKit.resolve(new CookPlanner.Plan(slices, null, 1), pantry).recipe());
    }

    @Test
    void noDishesWithFarmersDelightOffOrAbsent() throws Exception {
        Path toml = Play.dir().resolve("serverconfig/zentetra_integrations-server.toml");
        Kitchen.start();
        // The server config file on disk is edited, so the change only takes effect at the restart
        // below.
        Files.writeString(toml, Files.readString(toml).replace("farmers_delight = true", "farmers_delight = false"));
        try {
            List<String> out = Play.run("mods farmersdelight", "stop", "start");
            assertEquals(7, CookActivity.recipes().size());
            assertFalse(out.stream().anyMatch(l -> l.contains("The Cook knows")));
        } finally {
            Files.writeString(toml, Files.readString(toml).replace("farmers_delight = false", "farmers_delight = true"));
        }
        // Restarting with the restored file teaches the ten dishes again.
        assertTrue(Play.run("stop", "start").stream().anyMatch(l -> l.contains("The Cook knows 10 dish(es)")));
        // Starting with no mods drops back to the seven base recipes, and the allow list then
        // holds no farmersdelight entries.
        Play.start();
        assertEquals(7, CookActivity.recipes().size());
        assertTrue(CookSettingsSchema.recipes().stream().noneMatch(e -> e.id().startsWith("farmersdelight:")));
    }

    @Test
    void settingsListTheDishesStockAndKnives() {
        Kitchen.start("farmersdelight");
        List<SettingsSchema.AllowListEntry> allow = CookSettingsSchema.recipes();
        // The mixin's entry follows the villages mod's own.
        SettingsSchema.AllowListEntry stew = allow.stream().filter(e -> e.id().equals("farmersdelight:beef_stew"))
                .reduce((a, b) -> b).get();
        assertEquals("Beef Stew", stew.label());
        assertEquals("Needs beef, carrot and potato. Cooked in a Cooking Pot over heat. (Farmer's Delight, ZenteTra Integrations)"
                + "\nOFF: never makes it.", stew.tooltip());
        assertTrue(allow.stream().anyMatch(e -> e.tooltip().contains("Served from a whole apple pie, cut with a knife.")));
        assertTrue(allow.stream().anyMatch(e -> e.tooltip().contains("Only made when ordered; served out as slices.")));
        List<SettingsSchema.Row> rows = CookSettingsSchema.stockRows();
        // Rows without a key are section headers. They are written as "# label" so headers and
        // setting keys can be searched in one list.
        List<String> keys = rows.stream().map(r -> r.key() == null ? "# " + r.label() : r.key()).toList();
        // Only rows from the Farmer's Delight header onward are checked. indexOf returns -1 when
        // the header is missing, which makes subList throw.
        keys = keys.subList(keys.indexOf("# Farmer's Delight"), keys.size());
        assertTrue(keys.containsAll(List.of("# Farmer's Delight", "integrations_addon_shelf", "integrations_addon_leave",
                "integrations_knives", "stock_beef_stew", "# Kitchen Addon", "stock_kitchenaddon.pasta")));
        // The roast chicken feast block has no stock row.
        assertFalse(keys.contains("stock_roast_chicken_block"));
        // The knives row offers exactly six choices.
        assertEquals(6, rows.stream().filter(r -> "integrations_knives".equals(r.key())).findFirst().get().entries().size());
    }
}
