/*
 * Test helper for the Cook: the Farmer's Delight items and blocks, and two mods' recipe folders (Farmer's Delight
 * and an add-on) set as the loaded mods' files, once per JVM (the recipes are read once, as in the game).
 */
package net.zentetra.integrations.cook;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import com.alex.test.village.villagers.cook.CookPlanner;
import net.minecraft.core.BlockPos;

import net.zentetra.integrations.Play;
import net.zentetra.integrations.compat.food.AddonRecipes;
import net.zentetra.integrations.compat.food.CookKit;

final class Kitchen {
    private Kitchen() {}

    private static boolean made;

    private static final String[][] RECIPES = {
        {"farmersdelight", "cooking/beef_stew", "{'type':'farmersdelight:cooking','ingredients':[{'item':'minecraft:beef'},{'item':'minecraft:carrot'},{'item':'minecraft:potato'}],'result':{'id':'farmersdelight:beef_stew'},'container':{'id':'minecraft:bowl'}}"},
        {"farmersdelight", "cooking/tomato_sauce", "{'type':'farmersdelight:cooking','ingredients':[{'item':'farmersdelight:tomato'},{'item':'farmersdelight:tomato'}],'result':{'id':'farmersdelight:tomato_sauce'},'container':{'id':'minecraft:bowl'}}"},
        {"farmersdelight", "cooking/cabbage_rolls", "{'type':'farmersdelight:cooking','ingredients':[{'item':'farmersdelight:cabbage_leaf'},{'item':'minecraft:beef'}],'result':{'id':'farmersdelight:cabbage_rolls'}}"},
        {"farmersdelight", "cutting/cabbage", "{'type':'farmersdelight:cutting','ingredients':[{'item':'farmersdelight:cabbage'}],'tool':{'tag':'c:tools/knife'},'result':[{'item':{'id':'farmersdelight:cabbage_leaf','count':2}}]}"},
        {"farmersdelight", "cutting/apple_pie", "{'type':'farmersdelight:cutting','ingredients':[{'item':'farmersdelight:apple_pie'}],'tool':{'tag':'c:tools/knife'},'result':[{'item':{'id':'farmersdelight:apple_pie_slice','count':4}}]}"},
        {"farmersdelight", "apple_pie", "{'type':'minecraft:crafting_shapeless','ingredients':[{'item':'minecraft:apple'},{'item':'minecraft:sugar'},{'item':'minecraft:wheat'}],'result':{'id':'farmersdelight:apple_pie'}}"},
        {"farmersdelight", "roast_chicken_block", "{'type':'minecraft:crafting_shapeless','ingredients':[{'item':'minecraft:chicken'},{'item':'minecraft:bread'},{'item':'minecraft:carrot'}],'result':{'id':'farmersdelight:roast_chicken_block'}}"},
        {"farmersdelight", "fried_egg", "{'type':'minecraft:smoking','ingredient':{'item':'minecraft:egg'},'result':{'id':'farmersdelight:fried_egg'}}"},
        // Read by the mod but not loaded by the server (its item_exists condition fails).
        {"farmersdelight", "honey_cookie", "{'type':'minecraft:crafting_shapeless','neoforge:conditions':[{'type':'neoforge:item_exists','item':'farmersdelight:none'}],'ingredients':[{'item':'minecraft:honey_bottle'},{'item':'minecraft:wheat'}],'result':{'id':'farmersdelight:honey_cookie'}}"},
        {"expandeddelight", "cutting/cinnamon_log", "{'type':'farmersdelight:cutting','ingredients':[{'item':'expandeddelight:cinnamon_log'}],'tool':{'tag':'minecraft:axes'},'result':[{'item':{'id':'expandeddelight:cinnamon_stick','count':4}},{'item':{'id':'farmersdelight:tree_bark'}}]}"},
        {"kitchenaddon", "cooking/pasta", "{'type':'farmersdelight:cooking','ingredients':[{'item':'farmersdelight:tomato_sauce'},{'item':'minecraft:wheat'}],'result':{'id':'kitchenaddon:pasta','count':2},'container':{'id':'minecraft:bowl'}}"}};

    /** Puts a kit on the pantry: a cooking pot and a cutting board, with or without a knife, and the leave number. */
    static void kit(CookPlanner.Pantry pantry, boolean knife, int leave) {
        List<BlockPos> at = List.of(BlockPos.ZERO);
        ((CookKit.Holder) (Object) pantry).zentetraIntegrations$kit(
                new CookKit.Kit(at, List.of(), at, knife, false, false, 96, leave, null, 0));
    }

    /** Starts a server with the given mods, the kitchen's items and recipe folders made first. */
    static synchronized void start(String... mods) {
        Play.start(mods);
        if (made) return;
        made = true;
        try {
            Path dir = Files.createTempDirectory("cook-mods");
            for (String[] r : RECIPES) {
                Path f = dir.resolve(r[0] + "/data/" + r[0] + "/recipe/" + r[1] + ".json");
                Files.createDirectories(f.getParent());
                Files.writeString(f, r[2].replace('\'', '"'));
            }
            Play.run("fd", "item farmersdelight:tomato", "item farmersdelight:cabbage",
                    "item minecraft:carrot", "item minecraft:potato", "item minecraft:apple", "item minecraft:bread",
                    "item minecraft:egg", "item minecraft:honey_bottle",
                    "food farmersdelight:cabbage_leaf 1", "food farmersdelight:beef_stew 10 bowl",
                    "food farmersdelight:tomato_sauce 4 bowl", "food farmersdelight:cabbage_rolls 6",
                    "food farmersdelight:fried_egg 4", "food farmersdelight:apple_pie_slice 3",
                    "food farmersdelight:roast_chicken 14 bowl", "food farmersdelight:honey_cookie 2",
                    "food kitchenaddon:pasta 8 bowl", "item expandeddelight:cinnamon_stick", "item farmersdelight:tree_bark",
                    "tag block minecraft:logs expandeddelight:cinnamon_log", "pie farmersdelight:apple_pie",
                    "feast farmersdelight:roast_chicken_block farmersdelight:roast_chicken",
                    "tool farmersdelight:iron_knife 250 tag c:tools/knife",
                    "modfile farmersdelight " + dir.resolve("farmersdelight") + " Farmer's Delight",
                    "modfile kitchenaddon " + dir.resolve("kitchenaddon") + " Kitchen Addon",
                    "modfile expandeddelight " + dir.resolve("expandeddelight") + " Expanded Delight");
            // The mod reads the mods' files once per game; this JVM's game may have started with Farmer's
            // Delight before these files were set, so the read is forgotten.
            for (String f : new String[] {"raws", "found"}) {
                Field field = AddonRecipes.class.getDeclaredField(f);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Play.start(mods);
    }
}
