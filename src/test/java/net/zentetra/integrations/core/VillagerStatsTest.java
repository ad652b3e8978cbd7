/*
 * /villager (job 1): which village * means, names in any case, the suggestions and the failures.
 */
package net.zentetra.integrations.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

class VillagerStatsTest {

    private static boolean has(List<String> out, String end) {
        return out.stream().anyMatch(l -> l.endsWith(end));
    }

    @Test
    void starMeansLandThenOwnedThenNearest() {
        Play.start();
        Play.run("village ash 0 64 0 owner Bea", "village birch 500 64 0 owner Alex", "village cedar 150 64 0",
                "villager ash Bram farmer 1 64 1", "villager birch Cora cook 501 64 0",
                "villager cedar Dov guard 151 64 0", "villager cedar Eli guard 152 64 0",
                "login Alex op at 1 64 1", "login Dan op at 120 64 0");
        // Alex stands on Bea's land, so that wins over his own village.
        assertTrue(has(Play.run("as Alex /villager mood 50 *"), "for 1 villagers in Bea's Village."));
        Play.run("logout Alex", "login Alex op at 120 64 0");
        // On unowned land, his own village far away beats the nearer one.
        assertTrue(has(Play.run("as Alex /villager hunger 20 *"), "for 1 villagers in Alex's Village."));
        // Dan owns none: the nearest bell.
        assertTrue(has(Play.run("as Dan /villager health 50 *"), "for 2 villagers in Village at 150, 0."));
        assertTrue(Play.run("show villager Dov").contains("Dov: mood 100.0, hunger 100.0, health 10.0/20.0"));
        assertTrue(Play.run("show villager Cora").contains("Cora: mood 100.0, hunger 20.0, health 20.0/20.0"));
    }

    @Test
    void namesSuggestionsAndFailures() {
        Play.start();
        Play.run("village ash 0 64 0", "villager ash Bram farmer 1 64 1", "villager ash Cora cook 2 64 2",
                "login Fay at 0 64 0");
        assertTrue(has(Play.run("/villager mood 30 cORA"), "Set mood to 30% for cORA."));
        assertTrue(Play.run("show villager Cora").contains("Cora: mood 30.0, hunger 100.0, health 20.0/20.0"));
        assertTrue(Play.run("suggest /villager mood 30 _").contains("suggestions: *, *all, Bram, Cora"));
        Play.run("unload Bram");
        assertTrue(Play.run("suggest /villager mood 30 _").contains("suggestions: *, *all, Cora"));
        assertTrue(has(Play.run("/villager mood 30 Bram"), "No loaded villager called \"Bram\"."));
        // The console stands nowhere, so * has no village.
        assertTrue(has(Play.run("/villager mood 30 *"),
                "No village here, none of yours and none nearby. Use *all for every loaded villager."));
        // Operators only: the stat is unknown to Fay.
        List<String> out = Play.run("as Fay /villager mood 30 Cora", "show villager Cora");
        assertTrue(out.contains("Cora: mood 30.0, hunger 100.0, health 20.0/20.0"));
        assertEquals(0, out.stream().filter(l -> l.contains("Set mood")).count());
    }
}
