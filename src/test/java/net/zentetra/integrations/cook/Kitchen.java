/*
 * Test helper for the Cook: the Farmer's Delight items and blocks, and the recipe folders of examples/cook (Farmer's
 * Delight and two add-ons) set as the loaded mods' files, once per JVM (the recipes are read once, as in the game).
 */
package net.zentetra.integrations.cook;

import java.lang.reflect.Field;
import java.util.List;

import com.alex.test.village.villagers.cook.CookPlanner;
import net.minecraft.core.BlockPos;

import net.zentetra.integrations.Play;
import net.zentetra.integrations.compat.food.AddonRecipes;
import net.zentetra.integrations.compat.food.CookKit;

final class Kitchen {
    private Kitchen() {}

    private static boolean made;

    /** Puts a kit on the pantry: a cooking pot and a cutting board, with or without a knife, and the leave number. */
    static void kit(CookPlanner.Pantry pantry, boolean knife, int leave) {
        List<BlockPos> at = List.of(BlockPos.ZERO);
        ((CookKit.Holder) (Object) pantry).zentetraIntegrations$kit(
                new CookKit.Kit(at, List.of(), at, knife, false, false, 96, leave, null, 0));
    }

    /** Starts a server with the given mods, the kitchen's items made and its recipe folders set first. */
    static synchronized void start(String... mods) {
        Play.start(mods);
        if (made) return;
        made = true;
        try {
            Play.run("fd", "item farmersdelight:tomato", "item farmersdelight:cabbage",
                    "item minecraft:carrot", "item minecraft:potato", "item minecraft:apple", "item minecraft:bread",
                    "item minecraft:egg", "item minecraft:honey_bottle", "item minecraft:beetroot",
                    "food farmersdelight:cabbage_leaf 1", "food farmersdelight:beef_stew 10 bowl",
                    "food farmersdelight:tomato_sauce 4 bowl", "food farmersdelight:cabbage_rolls 6",
                    "food farmersdelight:fried_egg 4", "food farmersdelight:apple_pie_slice 3",
                    "food farmersdelight:roast_chicken 14 bowl", "food farmersdelight:honey_cookie 2",
                    "food kitchenaddon:pasta 8 bowl", "food farmersdelight:vegetable_soup 6 bowl",
                    "item expandeddelight:cinnamon_stick", "item farmersdelight:tree_bark",
                    "tag block minecraft:logs expandeddelight:cinnamon_log", "pie farmersdelight:apple_pie",
                    "feast farmersdelight:roast_chicken_block farmersdelight:roast_chicken",
                    "tool farmersdelight:iron_knife 250 tag c:tools/knife",
                    "modfile farmersdelight examples/cook/farmersdelight Farmer's Delight",
                    "modfile kitchenaddon examples/cook/kitchenaddon Kitchen Addon",
                    "modfile expandeddelight examples/cook/expandeddelight Expanded Delight");
            // The mod reads the mods' files once per game; this JVM's game may have started with Farmer's
            // Delight before these files were set, so the read is forgotten.
            for (String f : new String[] {"raws", "found"}) {
                Field field = AddonRecipes.class.getDeclaredField(f);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Play.start(mods);
    }
}
