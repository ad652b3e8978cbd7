/*
 * Christmas golem hats (job 3): in December every living iron golem wears the twelve tagged block
 * displays, turned with its head; out of season, with a switch off or riding nothing, they go.
 * Holds in every month.
 */
package net.zentetra.integrations.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.Month;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.zentetra.host.Console;
import net.zentetra.host.Game;
import net.zentetra.integrations.Play;

class GolemHatsTest {

    @Test
    void golemsWearHatsInDecemberOnly() {
        Play.start();
        Play.run("golem 0 64 0", "golem 9 64 9", "config christmas.golem_hats_without_mod true");
        // A stray hat piece riding nothing.
        Display.BlockDisplay stray = EntityType.BLOCK_DISPLAY.create(Game.level());
        stray.addTag("ttadd_santa_hat");
        Game.level().addFreshEntity(stray);
        Play.run("tick 100");
        assertTrue(stray.isRemoved());
        if (LocalDate.now().getMonth() != Month.DECEMBER) {
            assertTrue(Play.run("hats").containsAll(List.of("golem 1 (head 0.0): 0 hat pieces",
                    "golem 2 (head 0.0): 0 hat pieces", "loose hat pieces: 0")));
            return;
        }
        assertTrue(Play.run("turn 1 90", "tick 1", "hats").containsAll(List.of(
                "golem 1 (head 90.0): 12 hat pieces, turned 90.0", "golem 2 (head 0.0): 12 hat pieces, turned 0.0")));
        long red = Console.entity("minecraft:iron_golem").getPassengers().stream()
                .filter(p -> ((Display.BlockDisplay) p).getData().getCompound("block_state").getString("Name")
                        .equals("minecraft:red_wool")).count();
        assertEquals(8, red);
        // A dead golem's hat rides nothing and is taken off at the next check.
        assertTrue(Play.run("kill 2", "hats").contains("loose hat pieces: 12"));
        assertTrue(Play.run("tick 100", "hats").contains("loose hat pieces: 0"));
        for (String off : List.of("christmas.golem_hats_without_mod", "christmas.golem_santa_hats")) {
            Play.run("config christmas.golem_hats_without_mod true", "config christmas.golem_santa_hats true", "tick 100");
            assertTrue(Play.run("config " + off + " false", "tick 100", "hats").containsAll(List.of(
                    "golem 1 (head 90.0): 0 hat pieces", "loose hat pieces: 0")));
        }
    }
}
