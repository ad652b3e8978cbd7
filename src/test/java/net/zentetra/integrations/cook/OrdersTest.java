/*
 * Issue 14, jobs 1 and 2: dishes the storage room's order menu offers count as the Cook's, and a modded order
 * tells why it waits.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

class OrdersTest {

    @Test
    void offeredDishesAreTheCooksAndOrdersSayWhyTheyWait() {
        StationsTest.kitchen();
        Play.run("village elmwood 90 64 0", "room elmwood kitchen 90 64 0 96 67 6", "door elmwood kitchen 90 64 3",
                "storage oakford 10 64 0 14 66 4", "storechest 12 64 2 farmersdelight:cabbage 40 minecraft:beef 40");
        Play.run("offer minecraft:bread");
        assertTrue(Play.run("orderstatus oakford farmersdelight:beef_stew").contains(
                "farmersdelight:beef_stew: made by null, blocked: nobody makes this, missing: ingredients"));
        List<String> out = Play.run("offer farmersdelight:beef_stew farmersdelight:cabbage_rolls",
                "orderstatus oakford farmersdelight:beef_stew farmersdelight:cabbage_rolls minecraft:bread",
                "orderstatus elmwood farmersdelight:cabbage_rolls");
        assertTrue(out.containsAll(List.of(
                "farmersdelight:beef_stew: made by COOK, blocked: null, missing: ingredients",
                // Cabbage and beef are in storage, but nobody has a knife to cut the leaves.
                "farmersdelight:cabbage_rolls: made by COOK, blocked: null, missing: a knife",
                "minecraft:bread: made by null, blocked: nobody makes this, missing: null",
                "farmersdelight:cabbage_rolls: made by COOK, blocked: The kitchen needs a Cooking Pot over a stove or campfire, missing: ingredients")));
        assertTrue(Play.run("pack Cora 6 farmersdelight:iron_knife", "orderstatus oakford farmersdelight:cabbage_rolls")
                .contains("farmersdelight:cabbage_rolls: made by COOK, blocked: null, missing: null"));
        // With only 4 cabbages stored, the 32 the Cook's leave setting keeps back are what it lacks.
        assertTrue(Play.run("storechest 12 64 2 farmersdelight:cabbage 4 minecraft:beef 40",
                "orderstatus oakford farmersdelight:cabbage_rolls").contains(
                "farmersdelight:cabbage_rolls: made by COOK, blocked: null, missing: more ingredients (some stay in storage)"));
        Play.run("storechest 12 64 2 farmersdelight:cabbage 40 minecraft:beef 40");
        // Without the board (seen at the next scan) the cabbage can't be cut, and no leaves are stored.
        assertTrue(Play.run("block 5 65 5 minecraft:air", "tick 200", "orderstatus oakford farmersdelight:cabbage_rolls")
                .contains("farmersdelight:cabbage_rolls: made by COOK, blocked: null, missing: ingredients"));
        assertTrue(Play.run("config cooking.stations false", "orderstatus oakford farmersdelight:cabbage_rolls").contains(
                "farmersdelight:cabbage_rolls: made by COOK, blocked: Cooks don't use Farmer's Delight stations here, missing: null"));
    }
}
