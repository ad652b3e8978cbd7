/*
 * Issue 13, job 3: the Cook works at Farmer's Delight's stations in her kitchen: a cooking pot over a campfire she
 * lights, a cutting board where a knife fetched from storage wears down; done, she stores her pack but what her kit keeps.
 * Issue 23: what her plan lacks she first gathers from storage, keeping what she carries for it.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.zentetra.host.Game;
import net.zentetra.integrations.Play;
import net.zentetra.integrations.Villages;
import net.zentetra.integrations.compat.food.CookKit;

import com.alex.test.village.VillageManager;

class StationsTest {

    /** A kitchen with a pot over an unlit campfire, a pot over dirt and a board; Cora holds stew ingredients. */
    static void kitchen() {
        Kitchen.start("farmersdelight");
        Play.run("village oakford 0 64 0", "room oakford kitchen 0 64 0 8 67 8", "door oakford kitchen 0 64 4",
                "nav oakford 4 64 3 5 64 4", "tag block farmersdelight:heat_sources minecraft:campfire",
                "block 3 64 3 minecraft:campfire lit=false", "block 3 65 3 farmersdelight:cooking_pot",
                "block 7 64 7 minecraft:dirt", "block 7 65 7 farmersdelight:cooking_pot",
                "block 5 65 5 farmersdelight:cutting_board", "villager oakford Cora cook 1 64 1",
                "pack Cora 0 minecraft:beef 34", "pack Cora 1 minecraft:carrot 34", "pack Cora 2 minecraft:potato 34",
                "pack Cora 3 minecraft:bowl 4", "setting Cora integrations_addon_leave 32");
    }

    /** The kitchen's village, the only one in the test. */
    private static VillageManager oakford() {
        return Villages.all(Game.server()).iterator().next();
    }

    @Test
    void cooksInThePotThenChopsWithAKnifeFromStorage() {
        kitchen();
        CookKit.Kit kit = CookKit.stations(oakford());
        assertEquals(List.of(new BlockPos(3, 65, 3)), kit.pots());
        assertEquals(List.of(), kit.skillets());
        assertEquals(List.of(new BlockPos(5, 65, 5)), kit.boards());
        // Two stews: the other 32 of each ingredient are left (Ingredients to leave).
        assertTrue(Play.run("cook Cora").contains(
                "Cora carries [32 minecraft:beef, 32 minecraft:carrot, 32 minecraft:potato, 2 minecraft:bowl, 2 farmersdelight:beef_stew]"));
        assertTrue(Game.level().getBlockState(new BlockPos(3, 64, 3)).getValue(BlockStateProperties.LIT));
        Play.run("storage oakford 10 64 0 14 66 4", "storechest 12 64 2 farmersdelight:iron_knife 1",
                "pack Cora 0 minecraft:beef 40", "pack Cora 5 farmersdelight:cabbage 40");
        assertTrue(Play.run("cook Cora").contains("Cora diary: [401] COOK has no knife for farmersdelight:cabbage_rolls"));
        assertTrue(Play.run("cook Cora").contains("Cora goes to storage: fetch_knife farmersdelight:iron_knife"));
        List<String> out = Play.run("pack Cora 6 farmersdelight:iron_knife", "cook Cora", "showchest 12 64 2");
        assertTrue(out.contains("Cora diary: [401] COOK chops 4 for farmersdelight:cabbage_rolls x4 at 5, 65, 5"));
        // The rolls are stored; the worn knife stays with her.
        assertTrue(out.contains("Cora carries [32 minecraft:beef, 1 farmersdelight:iron_knife (damage 4)]"));
        assertTrue(out.get(out.size() - 1).contains("8 farmersdelight:cabbage_rolls"));
    }

    @Test
    void anInterruptedDishIsResumedWithoutChoppingAgain() {
        kitchen();
        Play.run("pack Cora 0 minecraft:beef 40", "pack Cora 1 minecraft:air 0", "pack Cora 5 farmersdelight:cabbage 40",
                "pack Cora 6 farmersdelight:iron_knife");
        // 4 chops take 120 ticks; at 150 the rolls are in the pot.
        assertTrue(Play.run("cook Cora 150", "cook Cora stop").contains(
                "Cora diary: [150] COOK was interrupted in farmersdelight:cabbage_rolls and will go back to it"));
        List<String> out = Play.run("cook Cora");
        assertTrue(out.contains("Cora diary: [150] COOK goes back to farmersdelight:cabbage_rolls (already prepared)"));
        // The rolls are cooked; the knife was not used again.
        String pack = out.get(out.size() - 1);
        assertTrue(pack.contains("8 farmersdelight:cabbage_rolls") && pack.contains("iron_knife (damage 4)"));
    }

    /** Done with a dish, the Cook stores her pack but the knife and what vanilla dishes use too; off, the villages mod's rule. */
    @Test
    void afterADishTheCookKeepsHerKnifeAndSharedIngredientsAndStoresTheRest() {
        kitchen();
        List<String> out = Play.run("storage oakford 10 64 0 14 66 4", "storechest 12 64 2",
                "tool expandeddelight:crushing_mallet 200 tag expandeddelight:crushing_tools",
                "pack Cora 4 farmersdelight:iron_knife", "pack Cora 5 expandeddelight:crushing_mallet",
                "pack Cora 6 farmersdelight:tomato 3", "cook Cora", "showchest 12 64 2");
        // Cooked beef uses beef too; carrots, potatoes, bowls and tomatoes only modded dishes use, and no dish the mallet.
        assertTrue(out.contains("Cora carries [32 minecraft:beef, 1 farmersdelight:iron_knife (damage 0)]"), String.join("\n", out));
        assertTrue(out.contains("Chest at 12, 64, 2: [32 minecraft:carrot, 32 minecraft:potato, 2 minecraft:bowl, "
                + "1 expandeddelight:crushing_mallet, 3 farmersdelight:tomato, 2 farmersdelight:beef_stew]"), String.join("\n", out));
        out = Play.run("config cooking.stations false", "roomscan oakford kitchen", "villager oakford Dan cook 1 64 1",
                "pack Dan 0 minecraft:beef 2", "pack Dan 1 farmersdelight:iron_knife", "pack Dan 2 farmersdelight:tomato 3",
                "setting Dan stock_cooked_beef 4", "cook Dan", "showchest 12 64 2");
        assertTrue(out.contains("Dan carries [3 farmersdelight:tomato]"), String.join("\n", out));
        assertTrue(out.get(out.size() - 1).endsWith("1 farmersdelight:iron_knife, 2 minecraft:cooked_beef]"), String.join("\n", out));
    }

    /** What her plan lacks she fetches from storage first, storing what she doesn't keep; she keeps what it takes. */
    @Test
    void theCookFetchesHerPlansIngredientsFromStorageKeepingWhatSheCarriesForIt() {
        kitchen();
        List<String> out = Play.run("storage oakford 10 64 0 14 66 4",
                "storechest 12 64 2 minecraft:potato 2 minecraft:beetroot 2 minecraft:bowl 3",
                "pack Cora 0 minecraft:carrot 4", "pack Cora 1 farmersdelight:tomato 1", "pack Cora 2 minecraft:air 0",
                "pack Cora 3 minecraft:air 0", "setting Cora integrations_addon_leave 0", "cook Cora", "showchest 12 64 2");
        assertTrue(out.contains("Cora goes to storage: gather_ingredients farmersdelight:vegetable_soup"), String.join("\n", out));
        // Carrots only modded dishes use are kept while she gathers for the soup; tomatoes are stored.
        assertTrue(out.contains("Cora carries [4 minecraft:carrot, 2 minecraft:potato, 2 minecraft:beetroot, 2 minecraft:bowl]"),
                String.join("\n", out));
        assertEquals("Chest at 12, 64, 2: [1 minecraft:bowl, 1 farmersdelight:tomato]", out.get(out.size() - 1));
        out = Play.run("cook Cora", "showchest 12 64 2");
        assertEquals("Chest at 12, 64, 2: [2 minecraft:carrot, 2 farmersdelight:vegetable_soup, 1 minecraft:bowl, "
                + "1 farmersdelight:tomato]", out.get(out.size() - 1));
    }

    @Test
    void noStationsWhenSwitchedOff() {
        kitchen();
        Play.run("config cooking.stations false");
        assertNull(CookKit.stations(oakford()));
    }

    /** A stove works as a smoker; tagged front_facing_stations, the Cook stands in front of it (south), else beside. */
    @Test
    void standsInFrontOfATaggedStove() {
        Play.start("farmersdelight");
        Play.run("village ashby 0 64 0", "room ashby kitchen 0 64 0 8 67 8", "nav ashby 4 64 3 3 64 4",
                "stove 3 64 3 farmersdelight:stove", "block 3 64 3 farmersdelight:stove facing=south",
                "block 6 64 6 minecraft:crafting_table", "roomscan ashby kitchen",
                "tag item minecraft:planks minecraft:oak_planks");
        assertTrue(smoke("Ann").contains("Ann walks to 4, 64, 3"));
        Play.run("tag block zentetra_integrations:front_facing_stations farmersdelight:stove");
        assertTrue(smoke("Bea").contains("Bea walks to 3, 64, 4"));
        // Facing north there is no node in front: beside again.
        Play.run("block 3 64 3 farmersdelight:stove facing=north");
        assertTrue(smoke("Cy").contains("Cy walks to 4, 64, 3"));
    }

    private static List<String> smoke(String cook) {
        return Play.run("villager ashby " + cook + " cook 1 64 1", "pack " + cook + " 0 minecraft:beef 8",
                "pack " + cook + " 1 minecraft:oak_planks 8", "setting " + cook + " stock_cooked_beef 4", "cook " + cook);
    }
}
