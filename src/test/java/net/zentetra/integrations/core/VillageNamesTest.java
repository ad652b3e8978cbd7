/*
 * Village names as the features show them (job 9), here in /villager's answer: the Additions'
 * NameStyles name, else the villages mod's own name, else "<owner>'s Village", else the bell.
 */
package net.zentetra.integrations.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.names.VillageNames;

import net.zentetra.additions.NameStyles;
import net.zentetra.host.Game;
import net.zentetra.integrations.Play;

class VillageNamesTest {

    /**
     * Runs /villager mood with * as the operator Alex and checks the village name at the end of
     * the answer.
     */
    static boolean named(String name) {
        return Play.run("as Alex /villager mood 50 *").stream()
                .anyMatch(l -> l.endsWith("for 1 villagers in " + name + "."));
    }

    @Test
    void nameSourcesInTurn() {
        Play.start();
        // Alex logs in at the bell's spot, so * picks willow.
        Play.run("village willow 40 64 -20", "villager willow Bram farmer 41 64 -20", "login Alex op at 40 64 -20");
        VillageManager v = VillageManagerRegistry.get(Game.server()).all().iterator().next();
        try {
            // With nothing else set, the name comes from the bell's x and z, 40 and -20.
            assertTrue(named("Village at 40, -20"));
            v.claim().setOwner(java.util.UUID.randomUUID(), "Bea");
            assertTrue(named("Bea's Village"));
            VillageNames.setCustomName(v, "Willowmere");
            assertTrue(named("Willowmere"));
            // A NameStyles entry under maps is shown ahead of the custom name.
            NameStyles.NAMES.put(v.getVillageId(), Map.of("maps", "Willowmere Vale"));
            assertTrue(named("Willowmere Vale"));
            // With only a chat entry in the map, the chat style is shown.
            NameStyles.NAMES.put(v.getVillageId(), Map.of("chat", "the vale of Willowmere"));
            assertTrue(named("the vale of Willowmere"));
        } finally {
            NameStyles.NAMES.remove(v.getVillageId());
            VillageNames.setCustomName(v, "");
        }
    }
}
