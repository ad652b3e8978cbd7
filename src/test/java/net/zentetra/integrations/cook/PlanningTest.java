/*
 * Issue 13, job 4: the Cook's planner with the kit: ingredients to leave (not for orders), one shared meal shelf,
 * the variant the pantry holds, an order's missing intermediate planned first, and the pot_optional and portions
 * switches.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettings;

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

class PlanningTest {

    static CookPlanner.Pantry pantry(int each, boolean knife, int leave) {
        CookPlanner.Pantry p = new CookPlanner.Pantry(Map.of(Items.BEEF, each, Console.item("minecraft:carrot"), each,
                Console.item("minecraft:potato"), each, Items.BOWL, 4, Console.item("farmersdelight:cabbage"), each));
        Kitchen.kit(p, knife, leave);
        return p;
    }

    @Test
    void ingredientsToLeaveAreKeptExceptForOrders() {
        Kitchen.start("farmersdelight");
        CookActivity.Recipe stew = DishesTest.recipe("farmersdelight:beef_stew");
        assertFalse(CookPlanner.hasInputs(pantry(20, true, 32), null, stew, false));
        assertTrue(CookPlanner.hasInputs(pantry(20, true, 32), null, stew, true));
        assertTrue(CookPlanner.hasInputs(pantry(33, true, 32), null, stew, false));
        // 36 of each, 32 kept: 4 batches, though the shelf wants 8.
        assertEquals(4, CookPlanner.wantedBatches(pantry(36, true, 32), new CookSettings(null), stew));
    }

    @Test
    void mealsShareOneShelfAndTheVariantFollowsTheStock() {
        Kitchen.start("farmersdelight");
        CookActivity.Recipe stew = DishesTest.recipe("farmersdelight:beef_stew");
        CookPlanner.Pantry p = pantry(40, true, 0);
        assertEquals(8, CookPlanner.deficit(p, new CookSettings(null), stew));
        // The shelf holds 96 meals (for up to ten villagers): 92 other meals leave room for 4 stews.
        p.add(Console.item("kitchenaddon:pasta"), 92);
        assertEquals(4, CookPlanner.deficit(p, new CookSettings(null), stew));
        // Cabbage rolls: from cabbage cut with the knife, or from leaves in stock when there is no knife.
        CookActivity.Recipe rolls = DishesTest.recipe("farmersdelight:cabbage_rolls");
        assertEquals(rolls, CookKit.resolve(new CookPlanner.Plan(rolls, null, 1), pantry(40, true, 0)).recipe());
        CookPlanner.Pantry leaves = pantry(40, false, 0);
        assertFalse(CookPlanner.hasInputs(leaves, null, rolls, false));
        leaves.add(Console.item("farmersdelight:cabbage_leaf"), 4);
        assertTrue(CookPlanner.hasInputs(leaves, null, rolls, false));
        assertEquals(Map.of(Console.item("farmersdelight:cabbage_leaf"), 2, Items.BEEF, 2),
                CookKit.resolve(new CookPlanner.Plan(rolls, null, 1), leaves).recipe().inputsPerBatch());
        assertFalse(CookPlanner.tooSmallForHeat(rolls, 0));
    }

    /** Pasta is ordered and there is no tomato sauce: the sauce is planned first, then the pasta; without tomatoes, nothing. */
    @Test
    void anOrderedDishHasItsMissingIntermediatePlannedFirst() {
        StationsTest.kitchen();
        List<String> out = Play.run("offer kitchenaddon:pasta", "order oakford kitchenaddon:pasta 2",
                "villager oakford Ida cook 1 64 1", "pack Ida 0 farmersdelight:tomato 4", "pack Ida 1 minecraft:wheat 2",
                "pack Ida 2 minecraft:bowl 4", "cook Ida", "cook Ida");
        int sauce = out.indexOf("Ida carries [2 farmersdelight:tomato, 2 minecraft:wheat, 3 minecraft:bowl, 1 farmersdelight:tomato_sauce]");
        int pasta = out.indexOf("Ida carries [2 farmersdelight:tomato, 1 minecraft:wheat, 1 minecraft:bowl, 2 kitchenaddon:pasta]");
        assertTrue(sauce >= 0 && pasta > sauce, String.join("\n", out));
        out = Play.run("villager oakford Jo cook 1 64 1", "pack Jo 0 minecraft:wheat 2", "pack Jo 1 minecraft:bowl 4", "cook Jo");
        assertEquals("Jo carries [2 minecraft:wheat, 4 minecraft:bowl]", out.get(out.size() - 1));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("Jo walks")));
    }

    @Test
    void potOptionalAndPortionsSwitches() throws Exception {
        Path toml = Play.dir().resolve("serverconfig/zentetra_integrations-server.toml");
        Kitchen.start("farmersdelight");
        assertTrue(ModdedCooking.needs(DishesTest.recipe("farmersdelight:beef_stew")).potIfAny());
        String on = Files.readString(toml);
        Files.writeString(toml, on.replace("pot_optional = true", "pot_optional = false").replace("portions = true", "portions = false"));
        try {
            Play.start("farmersdelight");
            assertTrue(ModdedCooking.needs(DishesTest.recipe("farmersdelight:beef_stew")).pot());
            assertNull(DishesTest.recipe("farmersdelight:apple_pie_slice"));
            // Without portions the whole pie is a shelf dish of its own.
            assertEquals(8, ModdedCooking.shelfTarget(Console.item("farmersdelight:apple_pie")));
        } finally {
            Files.writeString(toml, on);
        }
    }
}
