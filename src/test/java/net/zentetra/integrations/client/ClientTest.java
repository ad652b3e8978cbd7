/*
 * The client side, in a client run: the recipe-viewer guides, the config screen, the golem hat
 * layer and the client mixins, each through the host's viewer, screen or renderer.
 */
package net.zentetra.integrations.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.Month;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.zentetra.integrations.ClientConfig;
import net.zentetra.integrations.Play;

class ClientTest {

    @BeforeEach
    void start() {
        // sophisticatedbackpacks supplies the courier's bag, and mcwfences supplies the gate that
        // the fence checks ask about.
        Play.start("sophisticatedbackpacks", "mcwfences");
        // These registrations set the counts below: 2 building pages, 1 job display, and town_hall
        // and guide_book as the catalysts in every category.
        Play.run("item zentetra:town_hall", "item zentetra:farmer_token", "item zentetra:2_bed_house",
                "item zentetra:guide_book");
    }

    @Test
    void recipeViewersShowOnePagePerKnownToken() {
        List<String> jei = Play.run("jei", "jei page buildings 2_bed_house");
        assertTrue(jei.contains("JEI zentetra_integrations:jei category ZenteTra Buildings: 2 pages, catalysts "
                + "[1 zentetra:town_hall, 1 zentetra:guide_book]"));
        assertTrue(jei.contains("  OUTPUT slot at 1,1 [1 zentetra:2_bed_house]"));
        assertTrue(jei.contains("  text at 22,6: 2 Bed House"));
        assertTrue(Play.run("rei").contains("REI category ZenteTra Jobs: 1 displays, workstations "
                + "[1 zentetra:town_hall, 1 zentetra:guide_book]"));
        List<String> emi = Play.run("emi", "emi page jobs farmer_token");
        assertTrue(emi.contains("EMI category ZenteTra Buildings: 2 recipes, workstations "
                + "[1 zentetra:town_hall, 1 zentetra:guide_book]"));
        assertTrue(emi.contains("  slot 0,64 [1 minecraft:wheat]"));
    }

    @Test
    void configScreenNamesEverySettingInEnglish() {
        List<String> rows = Play.run("screen config");
        assertTrue(rows.contains("SERVER settings") && rows.contains("CLIENT settings"));
        assertTrue(rows.contains("  Christmas"));
        assertTrue(rows.contains("    Santa hats on iron golems in December = true"));
        assertTrue(rows.contains("    Show the Sophisticated Backpack a Courier wears on its back = true"));
        // No row may show a raw key under zentetra_integrations.configuration, so every setting
        // needs an English name.
        assertTrue(rows.stream().noneMatch(r -> r.contains("zentetra_integrations.configuration")));
    }

    @Test
    void golemHatDrawnOnlyInDecember() {
        List<String> out = Play.run("tag block minecraft:wool minecraft:red_wool minecraft:white_wool",
                "golem 0 64 0", "render golem");
        boolean december = LocalDate.now().getMonth() == Month.DECEMBER;
        // The result depends on the real clock: outside December only "0 drawn" is checked, so the
        // hat's 12 pieces, 8 of them red wool, are verified only in December runs.
        assertTrue(out.contains(december ? "12 drawn" : "0 drawn"));
        if (december) {
            assertEquals(8, out.stream().filter(l -> l.startsWith("drew block minecraft:red_wool")).count());
        }
    }

    @Test
    void courierBagDrawnOnItsBackUnlessSwitchedOff() {
        List<String> out = Play.run("item sophisticatedbackpacks:iron_backpack", "village oakford 0 64 0 owner Alex",
                "villager oakford Nia courier 2 64 2", "villager oakford Bram farmer 4 64 4", "login Alex at 1 64 1",
                "give Alex sophisticatedbackpacks:iron_backpack", "use Alex on Nia", "render npc Nia", "render npc Bram");
        // (0.00, 1.05, -0.30) is the offset CourierBackpackLayer translates by before turning and
        // scaling the bag.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("drew item sophisticatedbackpacks:iron_backpack at (0.00, 1.05, -0.30)")));
        // Nia gets the bag from Alex's use, so she draws one item; Bram, a farmer with no bag,
        // draws none.
        assertEquals(List.of("1 drawn", "0 drawn"), out.stream().filter(l -> l.endsWith(" drawn")).toList());
        ClientConfig.COURIER_BACKPACKS.set(false);
        // ClientConfig is shared by every test in the JVM, so the finally restores the switch even
        // if the assertion fails.
        try {
            assertTrue(Play.run("render npc Nia").contains("0 drawn"));
        } finally {
            ClientConfig.COURIER_BACKPACKS.set(true);
        }
    }

    @Test
    void clientMixins() {
        List<String> out = Play.run("item farmersdelight:baked_apple food", "item farmersdelight:rope",
                "lang item.farmersdelight.baked_apple", "lang item.farmersdelight.rope",
                "macaws mcwfences:oak_double_gate gate",
                "screen RanchRoomScreen isFence mcwfences:oak_double_gate",
                "screen BuilderPlanClient isFence minecraft:stone",
                "village oakford 0 64 0", "villager oakford Nia courier 0.5 64 3.5", "login Alex at 0.5 64.5 0.5",
                "look Alex", "villager oakford Bram farmer 9 64 3", "login Cy at 9 64.5 9", "look Cy",
                "armour piece leafscopperbackport:copper_helmet leafscopperbackport:copper_armor",
                "armour piece othermod:tin_helmet othermod:tin",
                "armour material leafscopperbackport:copper_helmet", "armour material othermod:tin_helmet");
        assertTrue(out.contains("Baked Apple"));
        // The baked apple gets an English name, while the rope's key comes back untranslated.
        assertTrue(out.contains("item.farmersdelight.rope"));
        assertTrue(out.contains("RanchRoomScreen.isFence mcwfences:oak_double_gate: true"));
        assertTrue(out.contains("BuilderPlanClient.isFence minecraft:stone: false"));
        // One piece names its material copper_armor and the other plain tin, and both must give
        // the bare metal name.
        assertEquals(List.of("material copper", "material tin"),
                out.stream().filter(l -> l.startsWith("material")).toList());
        // Alex, three blocks from Nia, must see her; Cy, six blocks from Bram, must see nothing.
        assertEquals(List.of("looking at Nia", "looking at nothing"),
                out.stream().filter(l -> l.startsWith("looking at")).toList());
    }
}
