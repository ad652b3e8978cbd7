/*
 * Couriers and Sophisticated Backpacks (issue 8): bags handed over by right-click, the carry bonus
 * ZenteTra Professions asks for, the deposit mixin, the 100-tick upkeep and death listener, and
 * the village's storage and Blacksmith supplying bags.
 */
package net.zentetra.integrations.couriers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alex.test.entity.NpcEntity;

import net.minecraft.world.item.ItemStack;
import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.integrations.Play;
import net.zentetra.professions.api.CourierCapacity;

/**
 * Each test builds its village through village(), which calls Play.start. Several tests call it
 * again mid-test to start over with other mods or settings.
 */
class CouriersTest {
    /**
     * Item id prefix for Sophisticated Backpacks.
     */
    private static final String SB = "sophisticatedbackpacks:";

    /** A village owned by Alex with the Courier Nia and the Farmer Bram; Alex and Tom online. */
    private static void village(String... mods) {
        // With no arguments, both sophisticatedbackpacks and zentetra_professions are loaded. Any
        // list passed in replaces both, as the deposit test does to leave Sophisticated Backpacks
        // out.
        Play.start(mods.length > 0 ? mods : new String[] {"sophisticatedbackpacks", "zentetra_professions"});
        // The storage box spans x 10 to 14, y 63 to 66 and z 10 to 14, so it holds the chests at
        // 12 64 12 and 13 64 12 used below. Nia at 2 64 2 stands well outside it.
        Play.run("item " + SB + "backpack", "item " + SB + "copper_backpack", "item " + SB + "iron_backpack",
                "item " + SB + "gold_backpack", "village oakford 0 64 0 owner Alex",
                "villager oakford Nia courier 2 64 2", "villager oakford Bram farmer 4 64 4",
                "storage oakford 10 63 10 14 66 14", "login Alex at 1 64 1", "login Tom at 1 64 1");
    }

    /**
     * The output lines are joined with newlines so that has can search one text for each expected
     * part.
     */
    private static String run(String... lines) {
        return String.join("\n", Play.run(lines));
    }

    private static void has(String out, String... parts) {
        // The failure message names the missing part and prints the whole output. It is built only
        // when an assertion fails.
        for (String p : parts) assertTrue(out.contains(p), () -> "missing: " + p + " in\n" + out);
    }

    private static int slots(String npc) {
        // The extra slots that CourierCapacity reports for the villager.
        return CourierCapacity.extraSlots((NpcEntity) Console.entity(npc));
    }

    /**
     * Each non-empty stack in the player's main inventory list, as its toString, for example "1
     * sophisticatedbackpacks:backpack".
     */
    private static List<String> held(String player) {
        List<String> out = new ArrayList<>();
        for (ItemStack s : Game.player(player).getInventory().items) if (!s.isEmpty()) out.add(s.toString());
        return out;
    }

    @Test
    void membersHandBagsToCouriersAndTakeThemBack() {
        village();
        // Alex holds 2 leather bags and hands one over, so 1 is left in his hand.
        String out = run("give Alex " + SB + "backpack 2", "use Alex on Nia");
        assertEquals(1, Game.player("Alex").getMainHandItem().getCount());
        // The iron bag replaces the worn leather bag. The action bar shows the slots for each: 3
        // for leather and 9 for iron.
        out += run("give Alex " + SB + "iron_backpack", "use Alex on Nia", "pack Nia");
        has(out, "[to Alex, action bar] Nia carries 3 more slots on each round.",
                "[to Alex, action bar] Nia carries 9 more slots on each round.",
                "Nia: pack [0: 1 " + SB + "iron_backpack], body 1 " + SB + "iron_backpack [zentetra_integrations_display]");
        // The leather bag it wore comes back.
        assertEquals(List.of("1 " + SB + "backpack"), held("Alex"));
        // The gold bag is refused as too valuable. The copper bag is refused for Bram, who is not
        // a courier. Tom is refused because he is not a member. Tom's sneaking use with an empty
        // hand takes nothing.
        out = run("give Alex " + SB + "gold_backpack", "use Alex on Nia",
                "give Alex " + SB + "copper_backpack", "use Alex on Bram", "give Tom " + SB + "copper_backpack",
                "use Tom on Nia", "sneak Tom on", "give Tom minecraft:air 0", "use Tom on Nia");
        has(out, "[to Alex, action bar] That backpack is too valuable for a Courier: Leather, Copper or Iron only.",
                "[to Alex, action bar] Only a Courier carries a backpack.",
                "[to Tom, action bar] Only this village's people can do that.");
        // Nia still has 9 extra slots after all the refusals, so the iron bag stayed.
        assertEquals(9, slots("Nia"));
        assertEquals(List.of(), held("Tom"));
        // Sneaking with an empty hand takes the bag back. Alex then holds both the leather bag
        // returned earlier and the iron bag.
        out = run("sneak Alex on", "give Alex minecraft:air 0", "use Alex on Nia");
        has(out, "[to Alex, action bar] You took back the backpack.");
        assertEquals(List.of("1 " + SB + "backpack", "1 " + SB + "iron_backpack"), held("Alex"));
        // A full pack keeps the bag in the player's hand.
        String[] fill = new String[27];
        // Slots 0 to 26, each filled with 64 wheat, fill all 27 slots of Nia's pack.
        for (int i = 0; i < 27; i++) fill[i] = "pack Nia " + i + " minecraft:wheat 64";
        Play.run(fill);
        // The pack is full, so the leather bag is refused and 1 stays in Alex's hand.
        out = run("sneak Alex off", "give Alex " + SB + "backpack", "use Alex on Nia");
        has(out, "[to Alex, action bar] Nia's inventory is full.");
        assertEquals(1, Game.player("Alex").getMainHandItem().getCount());
    }

    @Test
    void bestBagInThePackGivesCouriersTheirExtraSlots() {
        village();
        // A gold bag in slot 26 adds no slots.
        Play.run("pack Nia 26 " + SB + "gold_backpack");
        assertEquals(0, slots("Nia"));
        // Leather in slot 3 and copper in slot 5 give 6 slots, the copper bag's count, not 3 plus
        // 6 = 9. Bram is not a courier, so his iron bag gives 0.
        Play.run("pack Nia 3 " + SB + "backpack", "pack Nia 5 " + SB + "copper_backpack", "pack Bram 0 " + SB + "iron_backpack");
        assertEquals(6, slots("Nia"));
        assertEquals(0, slots("Bram"));
        // With the integration switched off, every bag counts for 0.
        Play.run("config sophisticated_backpacks.enabled false");
        assertEquals(0, slots("Nia"));
    }

    @Test
    void courierKeepsItsBagsWhenDepositing() {
        village();
        // Nia deposits her 20 wheat but keeps the leather bag. Bram, a farmer, deposits his copper
        // bag.
        String out = run("storechest 12 64 12", "pack Nia 0 minecraft:wheat 20", "pack Nia 4 " + SB + "backpack",
                "pack Bram 2 " + SB + "copper_backpack", "deposit Nia", "deposit Bram", "showchest 12 64 12");
        has(out, "Nia deposited [20 minecraft:wheat]", "Bram deposited [1 " + SB + "copper_backpack]");
        // Without Sophisticated Backpacks counted as loaded the mixin leaves the counts alone.
        village("zentetra_professions");
        has(run("storechest 12 64 12", "pack Nia 4 " + SB + "backpack", "deposit Nia"), "Nia deposited [1 " + SB + "backpack]");
    }

    @Test
    void upkeepShowsTheBagMovesRealOnesAndDropsOnDeath() {
        village();
        // After tick 100 the real iron bag sits in Nia's pack slot 1, and her body shows a tagged
        // display copy. Bram is not a courier, so both of his bags end up on the ground.
        String out = run("pack Nia body " + SB + "iron_backpack", "pack Nia 0 " + SB + "backpack",
                "pack Bram 1 " + SB + "backpack", "pack Bram 2 " + SB + "copper_backpack", "tick 100", "pack Nia", "pack Bram");
        has(out, "Nia: pack [0: 1 " + SB + "backpack, 1: 1 " + SB + "iron_backpack], body 1 " + SB
                + "iron_backpack [zentetra_integrations_display]",
                "Bram: pack [], body empty, on the ground [1 " + SB + "copper_backpack, 1 " + SB + "backpack]");
        // The display copy just disappears; a real bag in BODY is dropped.
        has(run("die Nia"), "Nia died: body empty, on the ground [1 " + SB + "copper_backpack, 1 " + SB + "backpack]");
        // Cy's copper bag in BODY is real, so his death adds a third bag to the ground.
        has(run("villager oakford Cy courier 30 64 30", "pack Cy body " + SB + "copper_backpack", "die Cy"),
                "Cy died: body empty, on the ground [1 " + SB + "copper_backpack, 1 " + SB + "backpack, 1 " + SB + "copper_backpack]");
    }

    @Test
    void courierBesideStorageTradesUpToTheVillagesOwnBag() {
        village();
        // Ed starts with a leather bag beside the storage. The chest holds an iron bag that is not
        // owned and a copper bag that is owned. Nia, far from the storage, has the same leather
        // bag.
        String out = run("villager oakford Ed courier 12 64 13", "pack Ed 0 " + SB + "backpack",
                "storechest 13 64 12 " + SB + "iron_backpack 1 " + SB + "copper_backpack 1 owned",
                "pack Nia 0 " + SB + "backpack", "tick 100", "pack Ed", "pack Nia", "showchest 13 64 12", "diary Ed");
        // Ed trades up to the owned copper bag and puts his leather bag back. The stranger's iron
        // bag stays in the chest, and Nia's pack is unchanged.
        has(out, "Ed: pack [0: 1 " + SB + "copper_backpack [zentetra_bound",
                // Nia is far from storage; the stranger's iron bag stays; the leather bag goes back.
                "Nia: pack [0: 1 " + SB + "backpack]",
                "Chest at 13, 64, 12: [1 " + SB + "iron_backpack, 1 " + SB + "backpack]",
                "BACKPACK took a Copper Backpack from Storage (+6 slots a round), put its Leather Backpack back");
        // Then the village's iron bag in another chest.
        out = run("storechest 12 64 12 " + SB + "iron_backpack 1 owned", "tick 100", "diary Ed");
        has(out, "BACKPACK took an Iron Backpack from Storage (+9 slots a round), put its Copper Backpack back");
        assertEquals(9, slots("Ed"));
    }

    @Test
    void blacksmithMakesALeatherBagThenTheCopperUpgrade() {
        village();
        // 4 leather, 4 string and a chest make the leather bag, and 8 copper ingots upgrade it.
        // All of these are owned.
        String mats = "storechest 12 64 12 minecraft:leather 4 owned minecraft:string 4 owned minecraft:chest 1 owned "
                + "minecraft:copper_ingot 8 owned";
        // Each 2400-tick run makes one step: the first chest view shows the leather bag, and the
        // second shows the copper one.
        String out = run(mats, "villager oakford Smith blacksmith 20 64 20", "tick 2400", "showchest 12 64 12",
                "tick 2400", "showchest 12 64 12", "diary Smith");
        has(out, "Chest at 12, 64, 12: [1 " + SB + "backpack [zentetra_bound",
                "Chest at 12, 64, 12: [1 " + SB + "copper_backpack [zentetra_bound",
                "made a Leather Backpack from 4 leather, 4 string and a chest for the Courier",
                "made a Copper Backpack from a Leather Backpack and 8 copper ingots for the Courier");
        // Switched off, or only the stranger's materials: nothing is made.
        village();
        // The owned materials sit untouched while blacksmith_makes is off. After it is switched
        // back on and the owned chest is reset, only the stranger's materials are left, and none
        // of them are used.
        out = run(mats, "storechest 13 64 12 minecraft:leather 4 minecraft:string 4 minecraft:chest 1",
                "villager oakford Smith blacksmith 20 64 20", "config sophisticated_backpacks.blacksmith_makes false",
                "tick 2400", "showchest 12 64 12", "config sophisticated_backpacks.blacksmith_makes true",
                "storechest 12 64 12", "tick 2400", "showchest 13 64 12", "diary Smith");
        has(out, "Chest at 12, 64, 12: [4 minecraft:leather [zentetra_bound",
                "Chest at 13, 64, 12: [4 minecraft:leather, 4 minecraft:string, 1 minecraft:chest]");
        assertFalse(out.contains("[diary Smith]"), out);
        // Storage still full once the leather, string and chest are taken: the bag is dropped at the smith.
        village();
        // 5 leather, 5 string and 2 chests plus 24 stacks of wheat fill all 27 slots. Taking 4, 4
        // and 1 still leaves one stack of each, so the chest stays full and the new bag is dropped
        // by Smith.
        StringBuilder full = new StringBuilder("storechest 12 64 12 minecraft:leather 5 owned minecraft:string 5 owned "
                + "minecraft:chest 2 owned");
        for (int i = 0; i < 24; i++) full.append(" minecraft:wheat 64");
        has(run(full.toString(), "villager oakford Smith blacksmith 20 64 20", "tick 2400", "pack Smith"),
                "Smith: pack [], body empty, on the ground [1 " + SB + "backpack [zentetra_bound");
    }
}
