/*
 * The Blacksmith's orders for modded items and copper smithing (issue 9): the mixins that put the
 * items on the order list, the products list and the recycler, and the 600-tick order pass with its
 * crossbow, knife and mallet passes, and the 2400-tick copper pass, run through the server's ticks.
 */
package net.zentetra.integrations.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;
import net.zentetra.integrations.compat.food.AddonRecipes;
import net.zentetra.integrations.compat.orders.ModdedForgeOrders;

class ForgeTest {
    private static final String[] MODS = {"sophisticatedbackpacks", "farmersdelight", "expandeddelight",
            "leafscopperbackport"};
    private static final String CU = "leafscopperbackport:copper_";

    /** Starts with the mods, the items made known, and the order list built afresh from them. */
    private static void start(String... mods) {
        Play.start(mods);
        Play.run("item sophisticatedbackpacks:copper_backpack", "item sophisticatedbackpacks:iron_backpack",
                "tool farmersdelight:flint_knife 131", "tool farmersdelight:iron_knife 250",
                "tool farmersdelight:diamond_knife 1561",
                "tag item c:tools/knife farmersdelight:flint_knife farmersdelight:iron_knife farmersdelight:diamond_knife",
                "tag item minecraft:planks minecraft:oak_planks minecraft:spruce_planks",
                "tool expandeddelight:crushing_mallet 200 tag expandeddelight:crushing_tools",
                "tool " + CU + "sword 190", "modarmour " + CU + "armor_helmet helmet 1,3,4,2 tag minecraft:head_armor",
                "modarmour " + CU + "armor_chestplate chestplate 1,3,4,2 tag minecraft:chest_armor",
                "modarmour " + CU + "armor_leggings leggings 1,3,4,2 tag minecraft:leg_armor",
                "modarmour " + CU + "armor_boots boots 1,3,4,2 tag minecraft:foot_armor");
        set(ModdedForgeOrders.class, "entries", null);
    }

    /** A village with the Blacksmith Smith and a storage room; its first chest at 12 64 12 holds the stacks. */
    private static void village(String name, String... stacks) {
        Play.run("village " + name + " 0 64 0 owner Alex", "villager " + name + " Smith blacksmith 2 64 2",
                "storage " + name + " 10 63 10 14 66 14", "storechest 12 64 12 " + String.join(" ", stacks));
    }

    /** A kitchen with a cutting board. */
    private static void kitchen(String name) {
        Play.run("fd", "room " + name + " kitchen 20 63 20 24 66 24", "door " + name + " kitchen 20 64 19",
                "block 22 64 22 farmersdelight:cutting_board");
    }

    private static String run(String... lines) {
        return String.join("\n", Play.run(lines));
    }

    private static void set(Class<?> c, String field, Object value) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void orderListProductsAndSalvage() {
        start(MODS);
        String out = run("forgelist", "products", "forge sophisticatedbackpacks:iron_backpack " + CU
                + "armor_chestplate minecraft:stick");
        assertTrue(out.contains("sophisticatedbackpacks:iron_backpack: forge item true, made by BLACKSMITH, order OrderInfo"
                + "[output=1, inputs={minecraft:leather=4, minecraft:string=4, minecraft:chest=1, minecraft:iron_ingot=8}, level=2"), out);
        assertTrue(out.contains("armor_chestplate: forge item true, made by BLACKSMITH, order OrderInfo[output=1, "
                + "inputs={minecraft:copper_ingot=8}, level=0, needsBlastFurnace=false], salvage Salvage[material="
                + "minecraft:copper_ingot, count=8"), out);
        assertTrue(out.contains("minecraft:stick: forge item false, made by null, order null, salvage null"), out);
        assertTrue(out.contains("minecraft:crossbow, farmersdelight:flint_knife"), out);
        assertTrue(out.contains("copper_armor_helmet on") && out.contains("golden_knife off")
                && out.contains("leather_backpack on") && out.contains("crossbow on"), out);
        // Only Sophisticated Backpacks: no knife or copper rows or items, and no copper salvage.
        start("sophisticatedbackpacks");
        assertEquals("products [crossbow on, leather_backpack on, copper_backpack on, iron_backpack on]", run("products"));
        out = run("forge farmersdelight:flint_knife " + CU + "sword");
        assertTrue(out.contains("flint_knife: forge item false") && out.contains("sword: forge item false")
                && out.contains("salvage null"), out);
        // The switch off: the bag is no forge item and has no order info.
        run("config modded_items.forge_orders false");
        try {
            assertTrue(run("forge sophisticatedbackpacks:iron_backpack").contains("forge item false, made by null, order null"));
        } finally {
            run("config modded_items.forge_orders true");
        }
    }

    @Test
    void orderIsFilledFromStorage() {
        start(MODS);
        village("oakford", "minecraft:leather 8 minecraft:string 10 minecraft:oak_planks 5 minecraft:spruce_planks 6",
                "minecraft:copper_ingot 8 minecraft:iron_ingot 3 minecraft:diamond 2");
        // Iron for the iron bag is short and the diamond knife is switched off: both stay open.
        String out = run("setting Smith products diamond_knife off", "order oakford farmersdelight:diamond_knife 1",
                "order oakford sophisticatedbackpacks:iron_backpack 1",
                "order oakford sophisticatedbackpacks:copper_backpack 1", "sounds", "tick 600", "orders oakford",
                "showchest 12 64 12", "diary Smith", "sounds");
        assertTrue(out.contains("diamond_knife: 1 wanted, 0 made, 0 delivered"), out);
        assertTrue(out.contains("iron_backpack: 1 wanted, 0 made, 0 delivered"), out);
        assertTrue(out.contains("copper_backpack: 1 wanted, 1 made, 1 delivered"), out);
        // The chest paid in planks, largest pile first: 6 spruce, then 2 oak; the bag is the village's.
        assertTrue(out.contains("[4 minecraft:leather, 6 minecraft:string, 3 minecraft:oak_planks, "
                + "1 sophisticatedbackpacks:copper_backpack [zentetra_bound"), out);
        assertTrue(out.contains("ORDER made a item.sophisticatedbackpacks.copper_backpack into Storage (Integrations: "
                + "an ordered modded item), making the chest from planks"), out);
        assertTrue(out.contains("[host] sound minecraft:block.anvil.use at 2, 64, 2"), out);
    }

    @Test
    void materialsGoBackWhenTheItemDoesNotFit() {
        start(MODS);
        village("fullham", "minecraft:iron_ingot 5 minecraft:string 5" + " minecraft:cobblestone 64".repeat(25));
        String out = run("order fullham minecraft:crossbow 1", "tick 600", "orders fullham", "showchest 12 64 12");
        assertTrue(out.contains("crossbow: 1 wanted, 0 made, 0 delivered"), out);
        assertTrue(out.contains("[5 minecraft:iron_ingot, 5 minecraft:string, 64 minecraft:cobblestone"), out);
    }

    @Test
    void crossbowForArchersWhoPreferOne() {
        start(MODS);
        village("bowden", "minecraft:iron_ingot 4 minecraft:string 4");
        String out = run("villager bowden Ann archer 5 64 5", "villager bowden Bo archer 6 64 6", "archerrow",
                "setting Ann additions.archer_weapon 1", "setting Bo additions.archer_weapon 1",
                "wear Bo hand minecraft:crossbow", "tick 600", "tick 600", "showchest 12 64 12", "diary Smith");
        assertTrue(out.contains("SMITH made a crossbow into Storage for an Archer who prefers one (2 want one, "
                + "the village had 1)"), out);
        // Two held or stored for two Archers: no second one.
        assertEquals(1, out.split("SMITH made a crossbow", -1).length - 1, out);
        assertTrue(out.contains("[2 minecraft:iron_ingot, 2 minecraft:string, 1 minecraft:crossbow [zentetra_bound"), out);
    }

    @Test
    void knifeForCooksIsTheBestTheSettingsAllow() {
        start(MODS);
        village("cookham", "minecraft:iron_ingot 1 minecraft:diamond 3 farmersdelight:iron_knife 1");
        kitchen("cookham");
        // Cid has no knife, Dot one with 6 of 131 uses left; one spare; diamond is on but above best material 1.
        String out = run("villager cookham Cid cook 21 64 21", "villager cookham Dot cook 21 64 23",
                "wear Dot 0 farmersdelight:flint_knife 125", "setting Smith products diamond_knife on",
                "setting Smith best_material 1", "tick 600", "tick 600", "showchest 12 64 12", "diary Smith");
        assertTrue(out.contains("SMITH made a item.farmersdelight.iron_knife into Storage for a Cook (2 need one, 1 in Storage)"), out);
        assertTrue(out.contains("[1 farmersdelight:iron_knife [zentetra_bound") && out.contains("3 minecraft:diamond"), out);
        assertEquals(1, out.split("SMITH made", -1).length - 1, out);
    }

    @Test
    void malletMadeOnceWhenRecipesUseIt() throws ReflectiveOperationException {
        start(MODS);
        Field f = AddonRecipes.class.getDeclaredField("toolsUsed");
        f.setAccessible(true);
        int had = f.getInt(null);
        try {
            // No recipe uses the mallet: none is made.
            f.setInt(null, 0);
            village("malton", "minecraft:cobblestone 3");
            kitchen("malton");
            Play.run("villager malton Cid cook 21 64 21", "wear Cid 0 farmersdelight:flint_knife");
            assertFalse(run("tick 600", "diary Smith").contains("mallet"));
            f.setInt(null, AddonRecipes.MALLET);
            String out = run("tick 600", "tick 600", "showchest 12 64 12", "diary Smith");
            assertTrue(out.contains("[2 minecraft:cobblestone, 1 expandeddelight:crushing_mallet [zentetra_bound"), out);
            assertEquals(1, out.split("SMITH made a item.expandeddelight.crushing_mallet into Storage for the Kitchen", -1).length - 1, out);
        } finally {
            f.setInt(null, had);
        }
    }

    @Test
    void copperSmithingMeltsSurplusAndForgesForGuards() {
        start(MODS);
        Play.run("village copperton 0 64 0 owner Alex", "villager copperton Eli blacksmith 2 64 2",
                "villager copperton Gus guard 3 64 3", "villager copperton Hal guard 4 64 4",
                "wear Gus head minecraft:leather_helmet", "wear Hal head minecraft:iron_helmet",
                "storage copperton 10 63 10 14 66 14", "storechest 12 64 12 minecraft:copper_ingot 9 owned "
                        + (CU + "sword 1 owned ").repeat(3) + CU + "sword 1",
                "chestdamage 12 64 12 1 50", "chestdamage 12 64 12 2 150");
        String out = run("tick 2400", "showchest 12 64 12", "diary Eli");
        // Three owned swords, two kept: the most worn (40 of 190 left) melts into 1 ingot; then a helmet
        // for Gus in leather (Hal's iron is better) from 5 of the 10 ingots.
        assertTrue(out.contains("melted a spare item.leafscopperbackport.copper_sword at 21% into 1 copper ingot (keeping 2 spare)"), out);
        assertTrue(out.contains("forged a item.leafscopperbackport.copper_armor_helmet from 5 copper ingots for the Guards "
                + "(1 still in leather or less)"), out);
        assertTrue(out.contains("[5 minecraft:copper_ingot [zentetra_bound"), out);
        // Next pass: the stored helmet covers Gus; the boots (4 ingots) are for both Guards.
        out = run("tick 2400", "diary Eli");
        assertTrue(out.contains("forged a item.leafscopperbackport.copper_armor_boots from 4 copper ingots for the Guards "
                + "(2 still in leather or less)"), out);
        // Within the day a third Guard comes: the helmet need has grown past the one stored, so another is forged.
        out = run("villager copperton Ned guard 5 64 5", "storechest 13 64 12 minecraft:copper_ingot 5 owned", "tick 2400", "diary Eli");
        assertTrue(out.contains("forged a item.leafscopperbackport.copper_armor_helmet from 5 copper ingots for the Guards "
                + "(2 still in leather or less)"), out);
        // Switched off, nothing is forged.
        start(MODS);
        Play.run("village tinbury 0 64 0 owner Alex", "villager tinbury Ian blacksmith 2 64 2",
                "villager tinbury Kit guard 3 64 3", "storage tinbury 10 63 10 14 66 14",
                "storechest 12 64 12 minecraft:copper_ingot 20 owned", "config modded_items.copper_smithing false");
        try {
            assertFalse(run("tick 2400", "diary Ian").contains("forged"));
        } finally {
            run("config modded_items.copper_smithing true");
        }
    }
}
