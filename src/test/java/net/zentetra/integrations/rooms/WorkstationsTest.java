/*
 * Rooms (issue 15, jobs 1 to 3): modded workstations in kitchens, forges and storage rooms, paths
 * off modded tables, the Blacksmith at Iron Furnaces blast furnaces, tagged storage and produce.
 */
package net.zentetra.integrations.rooms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

/**
 * Builds rooms from scripted blocks and tags, and checks the scan results, path avoidance,
 * Blacksmith timings, and which items count as storage or produce.
 */
class WorkstationsTest {

    /**
     * PathsAndStorageTest imports this helper statically. The failure message is built only when
     * the assertion fails, and it prints the whole output.
     */
    static void has(List<String> out, String line) {
        assertTrue(out.contains(line), () -> "missing: " + line + " in " + out);
    }

    /** A kitchen, a forge and a storage room holding modded stations (table ids given per test). */
    private static String[] rooms(String table, String itemTable) {
        // The crafting table is tagged as a block and the second table only as an item, so both
        // kinds of tag are tested. The storage room holds a table and a raised furnace that its
        // scan must ignore. The avoid checks look at the nodes above the kitchen table and the
        // forge anvil.
        return new String[] {"village oakford 0 64 0 owner Alex",
                "room oakford kitchen 2 64 2 6 67 6",
                "stove 3 64 3 farmersdelight:stove",
                "block 4 64 3 refurbished_furniture:oak_grill",
                "block 4 64 4 refurbished_furniture:oak_stove",
                "furnace 5 64 4 ironfurnaces:copper_furnace 1",
                "block 5 64 3 " + table, "block 6 64 3 " + itemTable,
                "tag block c:player_workstations/crafting_tables " + table,
                "tag item c:player_workstations/crafting_tables " + itemTable,
                "room oakford forge 10 64 2 14 67 6",
                "furnace 11 64 3 ironfurnaces:iron_furnace 2", "furnace 12 64 3 ironfurnaces:gold_furnace 0",
                "block 13 64 3 minecraft:anvil",
                "room oakford storage 20 64 2 24 67 6",
                "block 21 64 3 " + table, "furnace 22 66 3 ironfurnaces:iron_furnace 0",
                "roomscan oakford kitchen", "roomscan oakford forge", "roomscan oakford storage",
                "avoid 5 65 3", "avoid 13 65 3"};
    }

    @Test
    void moddedStationsCountInRoomsAndPathsAvoidModdedTables() {
        Play.start("ironfurnaces", "farmersdelight", "refurbished_furniture");
        List<String> out = Play.run(rooms("rt:oak_table", "rt:item_table"));
        // Both tables count in the kitchen. The grill counts as a campfire, the oak stove as a
        // furnace, and the Farmer's Delight stove and the copper furnace as smokers.
        has(out, "kitchen scan: true, craftingTableBlocks [5, 64, 3, 6, 64, 3], heatBlocks {CAMPFIRE=[4, 64, 3], "
                + "FURNACE=[4, 64, 4], SMOKER=[3, 64, 3, 5, 64, 4]}, functionalBlocks [3, 64, 3, 4, 64, 3, 4, 64, 4, 5, 64, 4]");
        // Both Iron Furnaces count as furnaces, but only the one at 11 64 3 counts as a blast
        // furnace.
        has(out, "forge scan: true, furnaceBlocks [11, 64, 3, 12, 64, 3], blastFurnaces [11, 64, 3], functionalBlocks [13, 64, 3]");
        // The storage room lists its table and furnace, but its scan still returns false.
        has(out, "storage scan: false, craftingTableBlocks [21, 64, 3], furnaceBlocks [22, 66, 3], functionalBlocks []");
        has(out, "node at 5, 65, 3 avoided: true");
        // Only the table makes the node above it avoided; the anvil does not.
        has(out, "node at 13, 65, 3 avoided: false");
    }

    @Test
    void eachWorkstationKindIsOffWithItsSwitchOrWithoutItsMod() {
        Play.start("ironfurnaces", "farmersdelight", "refurbished_furniture");
        // All four workstation switches are turned off before the rooms are built.
        Play.run("config workstations.modded_crafting_tables false", "config workstations.farmers_delight false",
                "config workstations.refurbished_furniture false", "config workstations.iron_furnaces false");
        List<String> out = Play.run(rooms("rt:off_table", "rt:off_item_table"));
        has(out, "kitchen scan: false, craftingTableBlocks [], heatBlocks {}, functionalBlocks []");
        // The vanilla anvil stays functional with every switch off.
        has(out, "forge scan: false, furnaceBlocks [], blastFurnaces [], functionalBlocks [13, 64, 3]");
        has(out, "storage scan: false, craftingTableBlocks [], furnaceBlocks [], functionalBlocks []");
        has(out, "node at 5, 65, 3 avoided: false");
        // Switches back on, but Iron Furnaces missing: the forge skips its furnaces.
        Play.start("farmersdelight", "refurbished_furniture");
        out = Play.run(rooms("rt:off_table", "rt:off_item_table"));
        has(out, "forge scan: false, furnaceBlocks [], blastFurnaces [], functionalBlocks [13, 64, 3]");
        // The tagged table is avoided again once its switch is back on.
        has(out, "node at 5, 65, 3 avoided: true");
    }

    @Test
    void tableAnswersAreCachedUntilTheTagsReload() {
        Play.start();
        // The answer stays false right after tagging and turns true only after "tags reload", so
        // two false lines must come before the true one.
        List<String> out = Play.run("block 31 64 3 rt:cache_table", "avoid 31 65 3",
                "tag block zentetra_integrations:crafting_tables rt:cache_table", "avoid 31 65 3",
                "tags reload", "avoid 31 65 3");
        assertTrue(out.indexOf("node at 31, 65, 3 avoided: true") > out.lastIndexOf("node at 31, 65, 3 avoided: false"));
        assertTrue(out.stream().filter(l -> l.equals("node at 31, 65, 3 avoided: false")).count() == 2, out::toString);
    }

    @Test
    void blacksmithWorksAtIronBlastFurnacesOnlineAndAway() {
        Play.start("ironfurnaces");
        List<String> out = Play.run("furnace 11 64 3 ironfurnaces:iron_furnace 2", "furnace 12 64 3 ironfurnaces:gold_furnace 1",
                "smith 11 64 3", "smith 12 64 3", "config workstations.iron_furnaces false", "smith 11 64 3");
        // The iron furnace gives a work time of 100 and the gold furnace 200. With the switch off,
        // the iron furnace also gives 200.
        assertTrue(out.equals(List.of("work time 100, away smelt time 100", "work time 200, away smelt time 200",
                "work time 200, away smelt time 200")), out::toString);
    }

    @Test
    void storageTakesTaggedChestsButNotEnderChestsAndModdedProduce() {
        Play.start("farmersdelight");
        // The void chest is tagged both as a chest and as an ender chest. The pufferfish is tagged
        // as raw fish next to the tuna. The ham and the red mushroom carry no tags.
        List<String> out = Play.run("block 1 64 1 rt:spruce_barrel", "block 1 64 2 rt:iron_chest", "block 1 64 3 rt:void_chest",
                "tag item c:barrels rt:spruce_barrel", "tag item c:chests rt:iron_chest rt:void_chest",
                "tag item c:chests/ender rt:void_chest",
                "storageblock rt:spruce_barrel", "storageblock rt:iron_chest", "storageblock rt:void_chest",
                "storageblock minecraft:stone",
                "item farmersdelight:ham", "tag item c:crops rt:eggplant", "tag item c:foods/raw_fish minecraft:pufferfish rt:tuna",
                "produce rt:eggplant crop", "produce minecraft:red_mushroom crop", "produce rt:tuna raw_meat",
                "produce farmersdelight:ham raw_meat", "produce minecraft:pufferfish raw_meat", "produce rt:eggplant raw_meat",
                "config modded_items.storage false", "storageblock rt:iron_chest");
        // The ender tag keeps the void chest out of storage. The pufferfish is refused as meat
        // despite its tag, while the untagged ham and red mushroom count. With the storage switch
        // off, the iron chest stops counting. The whole list is compared, so any extra output line
        // fails the test.
        assertTrue(out.equals(List.of("rt:spruce_barrel is storage: true", "rt:iron_chest is storage: true",
                "rt:void_chest is storage: false", "minecraft:stone is storage: false",
                "rt:eggplant counts as crop: true", "minecraft:red_mushroom counts as crop: true",
                "rt:tuna counts as raw_meat: true", "farmersdelight:ham counts as raw_meat: true",
                "minecraft:pufferfish counts as raw_meat: false", "rt:eggplant counts as raw_meat: false",
                "rt:iron_chest is storage: false")), out::toString);
    }
}
