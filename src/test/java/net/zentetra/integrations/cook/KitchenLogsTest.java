/*
 * Issue 14, jobs 7 to 9: cinnamon logs in storage and in the Lumberjack's pack split into sticks, the sticks as
 * Cook stock with their own reasons and no unit cost, and the Tradesman keeping cinnamon sticks back.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.test.village.economy.StockOrderStatus;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSalePolicy;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.Items;
import net.zentetra.host.Console;
import net.zentetra.integrations.Play;

class KitchenLogsTest {

    @Test
    void storedCinnamonLogsAreSplitIntoStickStock() {
        StationsTest.kitchen();
        Play.run("storage oakford 10 64 0 14 66 4", "storechest 14 64 2 expandeddelight:cinnamon_log 3");
        List<String> out = Play.run("tick 200", "showchest 14 64 2",
                "orderstatus oakford expandeddelight:cinnamon_stick");
        // Without a lumberjack nothing is split, and the stock line says why.
        assertTrue(out.containsAll(List.of("Chest at 14, 64, 2: [3 expandeddelight:cinnamon_log]",
                "expandeddelight:cinnamon_stick: made by COOK, blocked: No lumberjack in the village to cut cinnamon, "
                        + "missing: the Lumberjack's cinnamon")));
        out = Play.run("villager oakford Lars lumberjack 2 64 6", "tick 200", "showchest 14 64 2",
                "orderstatus oakford expandeddelight:cinnamon_stick");
        assertTrue(out.containsAll(List.of(
                "Chest at 14, 64, 2: [4 expandeddelight:cinnamon_stick, 8 expandeddelight:cinnamon_stick, 3 farmersdelight:tree_bark]",
                "expandeddelight:cinnamon_stick: made by COOK, blocked: null, missing: the Lumberjack's cinnamon")));
        // The Lumberjack's own logs are split in his pack as he heads to deposit; other logs stay whole.
        assertTrue(Play.run("pack Lars 0 expandeddelight:cinnamon_log 2", "pack Lars 1 minecraft:oak_log 5", "logdeposit Lars")
                .contains("Lars carries [5 minecraft:oak_log, 8 expandeddelight:cinnamon_stick, 2 farmersdelight:tree_bark]"));
        // One free slot once the log is taken: sticks and bark don't both fit, so the log stays whole.
        String[] full = new String[28];
        for (int i = 0; i < 27; i++) full[i] = "pack Lars " + i + " minecraft:oak_log 64";
        full[0] = "pack Lars 0 expandeddelight:cinnamon_log 1";
        full[27] = "logdeposit Lars";
        assertTrue(String.join("\n", Play.run(full)).contains("Lars carries [1 expandeddelight:cinnamon_log, 64 minecraft:oak_log"));
        assertEquals(Map.of(), StockOrderStatus.unitCost(Console.item("expandeddelight:cinnamon_stick")));
    }

    @Test
    void theTradesmanKeepsCinnamonSticks() {
        Kitchen.start("farmersdelight", "expandeddelight");
        assertEquals(32, TradesmanSalePolicy.keepAmount(null, Console.item("expandeddelight:cinnamon_stick")));
        assertEquals(-1, TradesmanSalePolicy.keepAmount(null, Items.WHEAT));
        assertEquals(-1, TradesmanSalePolicy.keepAmount(null, Console.item("farmersdelight:cinnamon_stick")));
    }

    /** Issue 14 job 7: cinnamon trees first while sticks are short; once stocked they are left standing. */
    @Test
    void cinnamonTreesFirstWhileShortThenLeftStanding() {
        Kitchen.start("farmersdelight", "expandeddelight");
        Play.run("village pinehold 500 64 0", "villager pinehold Ben cook 501 64 -2",
                "villager pinehold Ada lumberjack 502 64 2", "villager pinehold Eli lumberjack 528 64 5",
                "block 504 64 2 minecraft:oak_log", "block 530 64 5 expandeddelight:cinnamon_log",
                "trees know pinehold 504 64 2", "trees know pinehold 530 64 5");
        // No sticks in stock: Ada passes the nearer oak for the cinnamon tree.
        assertTrue(Play.run("lumberjack Ada pick").contains("[host] Ada picks 530, 64, 5"));
        // 80 sticks (20 logs' worth, kitchen_logs_kept) stored: Eli leaves the cinnamon tree beside him standing.
        Play.run("storage pinehold 510 64 10 514 66 14", "storechest 512 64 12 expandeddelight:cinnamon_stick 80", "tick 600");
        assertTrue(Play.run("lumberjack Eli pick").contains("[host] Eli picks 504, 64, 2"));
        try {
            // Kitchen trees not kept: nearest first again.
            assertTrue(Play.run("config cooking.kitchen_trees_kept false", "lumberjack Eli pick")
                    .contains("[host] Eli picks 530, 64, 5"));
        } finally {
            Play.run("config cooking.kitchen_trees_kept true");
        }
    }
}
