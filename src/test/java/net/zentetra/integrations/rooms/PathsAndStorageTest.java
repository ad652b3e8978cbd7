/*
 * Storage networks and paths (issue 15, jobs 4 to 6): Tom's Storage networks as village storage,
 * Macaw's gates, fences and stairs on villager paths, and villagers kept out of hazards.
 */
package net.zentetra.integrations.rooms;

import static net.zentetra.integrations.rooms.WorkstationsTest.has;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

/**
 * Scripted block setups check storage networks, the path flags given to Macaw's blocks, and how
 * villagers are moved away from hazards.
 */
class PathsAndStorageTest {

    /** A storage room chest and two cellar chests joined by a connector at the given height. */
    private static List<String> network(int y) {
        // Wheat sits in the storage room chest at 22 65 4. Carrot and potato chests sit at height
        // y, with a connector one block above the first of them linking all three chests and the
        // room chest. After 40 ticks, 3 bread is stocked into the village.
        return Play.run("village oakford 0 64 0 owner Alex", "storage oakford 20 64 2 24 67 6",
                "storechest 22 65 4 minecraft:wheat 5", "netchest 22 " + y + " 4 minecraft:carrot 7",
                "netchest 23 " + y + " 4 minecraft:potato 9",
                "connector 22 " + (y + 1) + " 4 22 " + y + " 4 23 " + y + " 4 22 65 4",
                "tick 40", "stock oakford minecraft:bread 3");
    }

    @Test
    void aChestInATomsNetworkReadsAndFillsTheWholeNetwork() {
        Play.start("toms_storage");
        List<String> out = network(60);
        // The whole network is reported at the connector with 81 slots, three 27-slot chests, and
        // the bread lands next to the carrot.
        has(out, "storage at 22, 61, 4 (81 slots): [7 minecraft:carrot, 3 minecraft:bread, 9 minecraft:potato, 5 minecraft:wheat]");
        // A connector 13 blocks off is too far; a broken connector is forgotten.
        out = Play.run("storechest 24 65 4 minecraft:beetroot 2", "netchest 24 65 18 minecraft:apple 4",
                "connector 24 65 17 24 65 4 24 65 18", "tick 40", "unconnect 22 61 4", "stock oakford", "showchest 22 60 4");
        // The connector at z 17 is 13 blocks from the chest at z 4, so the beetroot chest stays
        // alone with 27 slots.
        has(out, "storage at 24, 65, 4 (27 slots): [2 minecraft:beetroot]");
        // Once its connector is unconnected, the room chest falls back to its own 27 slots with
        // only wheat, and the cellar chest keeps the carrot and bread stocked earlier.
        has(out, "storage at 22, 65, 4 (27 slots): [5 minecraft:wheat]");
        has(out, "Chest at 22, 60, 4: [7 minecraft:carrot, 3 minecraft:bread]");
    }

    @Test
    void networksNeedTomsStorageAndTheStorageSwitch() {
        Play.start();
        // Without Tom's Storage, the bread goes into the room chest itself.
        has(network(50), "storage at 22, 65, 4 (27 slots): [5 minecraft:wheat, 3 minecraft:bread]");
        Play.start("toms_storage");
        // With the mod present but the storage switch off, the result is the same as without the
        // mod.
        Play.run("config modded_items.storage false");
        has(network(40), "storage at 22, 65, 4 (27 slots): [5 minecraft:wheat, 3 minecraft:bread]");
    }

    @Test
    void macawsBlocksCountAsGatesFencesAndStairs() {
        Play.start("mcwfences", "mcwstairs");
        // Each "macaws" line gives a block id a kind. The gate is placed twice, stacked at y 64
        // and y 65, to form a double gate. After the macaws switch is turned off, the same three
        // blocks are checked again.
        List<String> out = Play.run("macaws mcwfences:t_gate gate", "macaws mcwfences:t_fence fence",
                "macaws mcwstairs:t_stairs stair",
                "block 40 64 10 mcwfences:t_gate", "block 40 65 10 mcwfences:t_gate", "block 42 64 10 mcwfences:t_fence",
                "block 44 64 10 mcwstairs:t_stairs",
                "pathcheck 40 64 10", "pathcheck 40 65 10", "pathcheck 42 64 10", "pathcheck 44 64 10",
                "config macaws.enabled false", "pathcheck 40 64 10", "pathcheck 42 64 10", "pathcheck 44 64 10");
        // A gate counts as fence-like, as a gate base and as a doorway, but not as a surface.
        has(out, "40, 64, 10: surface false, passable false, stair false, fence-like true, gate base true, doorway true");
        // The upper half of a double gate is no gate base.
        has(out, "40, 65, 10: surface false, passable false, stair false, fence-like true, gate base false, doorway true");
        // A fence is fence-like but is not a doorway.
        has(out, "42, 64, 10: surface false, passable false, stair false, fence-like true, gate base false, doorway false");
        // Stairs are a walkable surface marked as a stair.
        has(out, "44, 64, 10: surface true, passable false, stair true, fence-like false, gate base false, doorway false");
        // With the switch off, all three blocks read as a plain surface.
        has(out, "40, 64, 10: surface true, passable false, stair false, fence-like false, gate base false, doorway false");
        has(out, "42, 64, 10: surface true, passable false, stair false, fence-like false, gate base false, doorway false");
        has(out, "44, 64, 10: surface true, passable false, stair false, fence-like false, gate base false, doorway false");
    }

    @Test
    void villagersOpenAndCloseBothHalvesOfADoubleGate() {
        Play.start("mcwfences");
        // u_gate is a double gate facing east. The metal gate is a single block, so its result
        // line shows only y 64.
        List<String> out = Play.run("macaws mcwfences:u_gate gate", "macaws mcwfences:u_metal_gate gate",
                "block 40 64 10 mcwfences:u_gate facing=east", "block 40 65 10 mcwfences:u_gate facing=east",
                "block 46 64 10 mcwfences:u_metal_gate",
                "routegate 40 65 10 open", "pathcheck 40 64 10", "routegate 40 64 10 close", "routegate 40 64 10 close",
                "routegate 46 64 10 open");
        // Opening from the upper half opens both halves, with one sound played at the lower half.
        has(out, "gate at 40, 65, 10: [y 64 open true, y 65 open true], sounds [minecraft:block.fence_gate.open at 40, 64, 10]");
        // The open gate becomes passable.
        has(out, "40, 64, 10: surface false, passable true, stair false, fence-like true, gate base true, doorway true");
        has(out, "gate at 40, 64, 10: [y 64 open false, y 65 open false], sounds [minecraft:block.fence_gate.close at 40, 64, 10]");
        // Already shut: nothing changes and nothing is heard.
        has(out, "gate at 40, 64, 10: [y 64 open false, y 65 open false], sounds []");
        // The metal gate plays the iron trapdoor sound instead of the fence gate sound.
        has(out, "gate at 46, 64, 10: [y 64 open true], sounds [minecraft:block.iron_trapdoor.open at 46, 64, 10]");
    }

    @Test
    void villagersInHazardsAreMovedOutAndBurningIsCutShort() {
        Play.start();
        // Nia is burning on magma with stone to the east, so she is pushed toward 31.5 at 0.3 per
        // tick. Standing on the stone, her burning drops from 300 to 20. In lava she is moved up
        // and east. On magma at z 30 with nothing safe near, the target from the last move is
        // still shown. Stepping west at 0.1 toward lava, she is stopped. With the switch off,
        // nothing is changed and burning stays 300.
        List<String> out = Play.run("village oakford 0 64 0", "villager oakford Nia farmer 30 65 20",
                "block 30 64 20 minecraft:magma_block", "block 31 64 20 minecraft:stone",
                "stand Nia 30 65 20 300", "tick 1", "moved Nia", "stand Nia 31 65 20 300", "tick 1", "moved Nia",
                "hazard 30 65 22 minecraft:lava", "block 30 64 22 minecraft:stone", "block 31 64 22 minecraft:stone",
                "stand Nia 30 65 22", "tick 1", "moved Nia",
                "block 30 64 30 minecraft:magma_block", "stand Nia 30 65 30", "tick 1", "moved Nia",
                "hazard 30 65 40 minecraft:lava", "block 31 64 40 minecraft:stone", "stand Nia 31 65 40 5 -0.1 0",
                "tick 1", "moved Nia",
                "config safety.avoid_hazards false", "stand Nia 30 65 20 300", "tick 1", "moved Nia");
        has(out, "Nia: motion (0.3, 0.0, 0.0), wants 31.5 65.0 20.5, burning 300");
        has(out, "Nia: motion (0.0, 0.0, 0.0), wants 31.5 65.0 20.5, burning 20");
        // In lava it swims up and over.
        has(out, "Nia: motion (0.35, 0.3, 0.0), wants 31.5 65.0 22.5, burning 0");
        // No safe spot within 3 blocks: left alone.
        has(out, "Nia: motion (0.0, 0.0, 0.0), wants 31.5 65.0 22.5, burning 0");
        // Walking slowly toward lava, it stops.
        has(out, "Nia: motion (0.0, 0.0, 0.0), wants 31.5 65.0 22.5, burning 5");
        has(out, "Nia: motion (0.0, 0.0, 0.0), wants 31.5 65.0 22.5, burning 300");
    }

    @Test
    void pathsTreatHotBlocksAsUnwalkableAndWalksIntoThemEndStuck() {
        Play.start();
        // These checks find magma and lit fire unwalkable, an unlit campfire walkable, and a lit
        // one not. The hot plate is walkable until it is tagged as a villager hazard. Mo then
        // walks west across the magma and east away from it. The last check is made with hazard
        // avoidance off.
        List<String> out = Play.run("village oakford 0 64 0", "villager oakford Mo farmer 31 65 26",
                "block 30 64 26 minecraft:magma_block", "block 31 64 26 minecraft:stone", "hazard 30 65 28 minecraft:fire",
                "hazard 32 64 28 minecraft:campfire lit=false", "hazard 33 64 28 minecraft:campfire lit=true",
                "block 34 64 28 rt:hot_plate",
                "pathcheck 30 64 26", "pathcheck 30 65 28", "pathcheck 32 64 28", "pathcheck 33 64 28", "pathcheck 34 64 28",
                "tag block zentetra_integrations:villager_hazards rt:hot_plate", "pathcheck 34 64 28",
                "stand Mo 31 65 26", "walk Mo 28 26", "walk Mo 36 26",
                "config safety.avoid_hazards false", "pathcheck 30 64 26");
        has(out, "30, 64, 26: surface false, passable false, stair false, fence-like false, gate base false, doorway false");
        has(out, "30, 65, 28: surface false, passable false, stair false, fence-like false, gate base false, doorway false");
        has(out, "32, 64, 28: surface true, passable false, stair false, fence-like false, gate base false, doorway false");
        has(out, "33, 64, 28: surface false, passable false, stair false, fence-like false, gate base false, doorway false");
        has(out, "34, 64, 28: surface true, passable false, stair false, fence-like false, gate base false, doorway false");
        has(out, "34, 64, 28: surface false, passable false, stair false, fence-like false, gate base false, doorway false");
        // The walk into the magma ends STUCK, while the walk away keeps RUNNING; both list the
        // magma spot as rescanned.
        has(out, "Mo walks: STUCK, motion (0.0, 0.0, 0.0), rescanned [30, 65, 26]");
        has(out, "Mo walks: RUNNING, motion (0.0, 0.0, 0.0), rescanned [30, 65, 26]");
        // With avoidance off, the magma reads as a surface again.
        has(out, "30, 64, 26: surface true, passable false, stair false, fence-like false, gate base false, doorway false");
    }
}
