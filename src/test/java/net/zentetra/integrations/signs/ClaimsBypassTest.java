/*
 * Diorama Claims' admin bypass follows the village claim bypass (ClaimsBypassMixin on ClaimLock.toggleBypass).
 */
package net.zentetra.integrations.signs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;

class ClaimsBypassTest {

    /**
     * Runs the lines, keeps the host lines that start with "[host] NAME: " and strips everything
     * up to the first colon and the following space, so "[host] Hal: village bypass true, Diorama
     * bypass true" becomes "village bypass true, Diorama bypass true".
     */
    private static List<String> states(String name, String... lines) {
        return Play.run(lines).stream().filter(l -> l.startsWith("[host] " + name + ": "))
                .map(l -> l.substring(l.indexOf(':') + 2)).toList();
    }

    @Test
    void dioramaBypassIsSwitchedToMatchOnlyWhenItDiffers() {
        Play.start("dioaddons_claims");
        // Each bypass command reports one state. Two village toggles carry Diorama along, then
        // Diorama is toggled alone. The last village toggle turns village on while Diorama is
        // already on, so Diorama is left as it was.
        assertEquals(List.of("village bypass true, Diorama bypass true", "village bypass false, Diorama bypass false",
                        "village bypass false, Diorama bypass true", "village bypass true, Diorama bypass true"),
                states("Hal", "login Hal op", "bypass Hal", "bypass Hal", "claims bypass Hal", "bypass Hal"));
    }

    @Test
    void dioramaBypassStaysWithTheSwitchOffOrWithoutTheMod() {
        Play.start("dioaddons_claims");
        try {
            assertEquals(List.of("village bypass true, Diorama bypass false"),
                    states("Ida", "login Ida op", "config diorama_claims.follow_village_bypass false", "bypass Ida"));
        } finally {
            Play.run("config diorama_claims.follow_village_bypass true");
        }
        // With no mods loaded the village bypass alone changes.
        Play.start();
        assertEquals(List.of("village bypass false, Diorama bypass false"), states("Ida", "login Ida op", "bypass Ida"));
    }
}
