/*
 * Issue 13, settings before any recipe is read (a JVM of its own, so nothing was read yet): the
 * Cook's allow list offers Farmer's Delight's dishes by their fallback names.
 */
package net.zentetra.integrations.cook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchema;

import org.junit.jupiter.api.Test;

import net.zentetra.integrations.Play;
import net.zentetra.integrations.compat.food.ModdedCooking;

class FallbackDishesTest {

    @Test
    void fallbackDishNamesBeforeRecipesAreRead() {
        Play.start();
        Play.run("mods farmersdelight");
        List<SettingsSchema.AllowListEntry> allow = CookSettingsSchema.recipes();
        SettingsSchema.AllowListEntry feast = allow.stream()
                .filter(e -> e.id().equals("farmersdelight:shepherds_pie_block")).findFirst().orElseThrow();
        assertEquals("Shepherds Pie", feast.label());
        assertTrue(feast.tooltip().contains("A feast: only made when ordered."));
        assertEquals(46, ModdedCooking.settingsDishes().size());
        assertTrue(ModdedCooking.rowsMissing);
    }
}
