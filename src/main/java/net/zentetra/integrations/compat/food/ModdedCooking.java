/*
 * Extends the Cook's recipe list with dishes read from the farmersdelight mod and its add-ons, and
 * describes those dishes for the Settings screen. install is the single builder: it starts from
 * the Cook's base recipes, adds the recipes AddonRecipes produces, refills the shared TARGETS,
 * NEEDS, MADE and INGREDIENT_COUNT maps and the meals list, then writes the merged recipes,
 * ingredients and dishes back through CookRecipesAccessor. The server runs it from
 * onServerStarting with its live RecipeManager and the Config switch; a client runs it on login
 * with neither. settingsDishes reads the same recipe data, or a fixed name list when recipes
 * aren't ready yet.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.village.villagers.cook.behavior.CookActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.mixin.CookRecipesAccessor;

/**
 * Teaches the Cook the dishes of Farmer's Delight and its add-ons, read from
 * their recipes, and lists them for the Settings screen.
 */
public final class ModdedCooking {
    private ModdedCooking() {}

    // Dish -> how many to keep in stock: 0 for order-only dishes, -1 if unknown.
    private static final Map<Item, Integer> TARGETS = new ConcurrentHashMap<>();
    /**
     * Reads whatever the latest install left; install clears and refills this map, so a dish it
     * didn't add reads -1.
     */
    public static int shelfTarget(Item dish) {
        Integer t = TARGETS.get(dish);
        return t == null ? -1 : t;
    }

    /** One row of the dish list on the Settings screen. */
    public record SettingsDish(String id, String label, int stock, String needs,
                               boolean feast, String mod) {}

    // Dishes asked for by name in the recipe scan; currently none.
    private static Set<String> listed() { return Set.of(); }

    /** Every Farmer's Delight dish for the Settings screen, with its default stock and a description. */
    public static List<SettingsDish> settingsDishes() {
        List<SettingsDish> out = new ArrayList<>();
        // Without farmersdelight, or when ModList can't be queried, the screen gets an empty list
        // instead of an exception.
        try { if (!ModList.get().isLoaded("farmersdelight")) return out; } catch (RuntimeException | LinkageError e) { return out; }
        // Before recipes are ready, rows come from FD_DISHES: names ending in _block are feasts
        // with stock 0, tomato_sauce gets SHELF_CUT (4) and the rest SHELF (8); e.g.
        // "shepherds_pie_block" becomes "shepherds pie block", then "shepherds pie", then the
        // label "Shepherds Pie".
        if (!AddonRecipes.ready()) {
            for (String p : FD_DISHES) {
                boolean feast = p.endsWith("_block");
                out.add(new SettingsDish("farmersdelight:" + p,
                    title(p.replace('_', ' ').replace(" block", "")),
                    feast ? 0 : (p.equals("tomato_sauce") ? SHELF_CUT : SHELF),
                    "Made by Farmer's Delight's own recipe." + (feast ? " A feast: only made when ordered." : "")
                        + " (Farmer's Delight, ZenteTra Integrations)", feast, "Farmer's Delight"));
            }
            rowsMissing = true;
            return out;
        }
        // listed() is empty, so nothing extra is asked for by name; each Found carries one
        // recipe's result and its kind flags.
        List<AddonRecipes.Found> all = AddonRecipes.found(listed());
        for (AddonRecipes.Found f : all) {
            String id = BuiltInRegistries.ITEM.getKey(f.result()).toString();
            // The suffix is picked in order: feast, precious, served whole when portions are on,
            // then a portion cut from a whole; a dish matching none of these gets no suffix.
            String when = f.feast() ? " A feast: only made when ordered."
                : f.precious() ? " Only made when ordered."
                : (f.served() && AddonRecipes.portionsOn()) ? " Only made when ordered; served out as " + (f.cut() ? "slices." : "servings.")
                : f.portion() ? " Served from a whole " + words(BuiltInRegistries.ITEM.getKey(f.whole()).toString()) + (f.cut() ? ", cut with a knife." : ".")
                : "";
            // Stock follows the same rule install uses for TARGETS: 0 when order-only, SHELF_CUT
            // when another found dish uses it, otherwise SHELF.
            out.add(new SettingsDish(id, title(words(id).replace(" block", "")),
                f.orderOnly() ? 0 : (ingredientLike(f, all) ? SHELF_CUT : SHELF),
                f.needs() + when + " (" + f.mod() + ", ZenteTra Integrations)", f.orderOnly(), f.mod()));
        }
        return out;
    }
    /**
     * E.g. "mod:big_cake" gives "big cake"; with no colon indexOf is -1, so the whole id is kept.
     */
    private static String words(String id) {
        return id.substring(id.indexOf(':') + 1).replace('_', ' ');
    }
    /**
     * Capitalises each word split on single spaces; each word must be non-empty, since charAt(0)
     * is read without a check.
     */
    private static String title(String s) {
        StringBuilder b = new StringBuilder();
        for (String w : s.split(" ")) {
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    /** What cooking this dish needs, or null if unknown. */
    public static CookKit.Needs needs(Item dish) { return NEEDS.get(dish); }
    /**
     * Per-dish needs filled by install; also the fallback for a recipe MADE doesn't hold.
     */
    private static final Map<Item, CookKit.Needs> NEEDS = new ConcurrentHashMap<>();
    /**
     * Always replaced by a new immutable list, never changed in place; volatile lets other threads
     * see each new list.
     */
    private static volatile List<Item> meals = List.of();
    /** Needs remembered per recipe; cleared when it grows too large. */
    private static final Map<CookActivity.Recipe, CookKit.Needs> MADE = new ConcurrentHashMap<>();
    /**
     * Past 8000 entries the cache is emptied whole rather than trimmed, so lookups fall back to
     * NEEDS until recipes are remembered again.
     */
    static void remember(CookActivity.Recipe r, CookKit.Needs n) {
        if (MADE.size() > 8000) MADE.clear();
        MADE.put(r, n);
    }
    /** What this recipe needs: remembered per recipe if known, otherwise by its dish. */
    public static CookKit.Needs needs(CookActivity.Recipe r) {
        CookKit.Needs n = MADE.get(r);
        return n != null ? n : NEEDS.get(r.result());
    }
    /**
     * Dishes install put on the shelf, neither order-only nor used as an ingredient; empty until
     * install runs.
     */
    public static List<Item> meals() { return meals; }

    /**
     * Fallback names used only before recipes are read; each gets the "farmersdelight:" prefix,
     * and a _block ending marks a feast.
     */
    private static final String[] FD_DISHES = {
        "tomato_sauce", "cooked_rice", "mixed_salad", "onion_soup", "ratatouille", "cabbage_rolls",
        "vegetable_soup", "fried_rice", "mushroom_rice", "beef_stew", "chicken_soup", "fish_stew",
        "baked_cod_stew", "bone_broth", "dumplings", "noodle_soup", "pasta_with_meatballs",
        "pasta_with_mutton_chop", "squid_ink_pasta", "vegetable_noodles", "pumpkin_soup", "glow_berry_custard", "bacon_sandwich",
        "bacon_and_eggs", "egg_sandwich", "chicken_sandwich", "hamburger", "mutton_wrap",
        "barbecue_stick", "stuffed_potato", "steak_and_potatoes", "roasted_mutton_chops",
        "grilled_salmon", "fruit_salad", "nether_salad", "cod_roll", "salmon_roll", "kelp_roll",
        "apple_pie", "chocolate_pie", "sweet_berry_cheesecake", "sweet_berry_cookie",
        // The feasts, only made when ordered.
        "roast_chicken_block", "shepherds_pie_block", "rice_roll_medley_block", "stuffed_pumpkin_block"};
    /** True once the dish list was built from the fallback names because the recipes weren't read yet. */
    public static boolean rowsMissing = false;
    /**
     * Holds the server's RecipeManager only while onServerStarting runs install; null at every
     * other time, including on the client.
     */
    private static RecipeManager live;
    /**
     * live must be set before install and cleared after it, because install hands it to
     * AddonRecipes only when server is true.
     */
    public static void onServerStarting(ServerAboutToStartEvent e) {
        live = e.getServer().getRecipeManager();
        install(true);
        live = null;
    }

    /**
     * Holds only the last collection given to offered(); duplicate items collapse into one.
     */
    private static final Set<Item> OFFERED = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The dishes currently offered. */
    public static void offered(Collection<Item> dishes) {
        OFFERED.clear();
        OFFERED.addAll(dishes);
    }
    public static boolean isOffered(Item dish) { return OFFERED.contains(dish); }

    /**
     * Client path: skips the Config check and gives AddonRecipes no RecipeManager.
     */
    public static void onClientLogin() { install(false); }

    /**
     * The Cook's recipe list as first seen, before any found recipe was added; captured once so
     * repeated installs (server start, each client login) rebuild from it instead of stacking on
     * an earlier result.
     */
    private static List<CookActivity.Recipe> vanilla;
    private static synchronized void install(boolean server) {
        try {
            if (vanilla == null) vanilla = List.copyOf(CookRecipesAccessor.zentetraIntegrations$recipes());
            List<CookActivity.Recipe> all = new ArrayList<>(vanilla);
            // All caches are emptied before filling; if an exception follows, they stay partly
            // filled while the Cook's lists keep their previous contents, since the accessor
            // setters below are never reached.
            TARGETS.clear();
            INGREDIENT_COUNT.clear();
            NEEDS.clear();
            MADE.clear();
            int read = 0;
            List<Item> shelf = new ArrayList<>();
            // On the server the Config switch can turn this off; a client reads the dishes
            // whenever the mod is loaded.
            if (ModList.get().isLoaded("farmersdelight")
                    && (!server || Config.on(Config.COOKING_FD_ON))) {
                // Seeded with the base dishes, so a found recipe whose result already has a
                // recipe, base or found earlier, is skipped.
                Set<Item> known = new LinkedHashSet<>();
                for (CookActivity.Recipe r : vanilla) known.add(r.result());
                java.util.Map<AddonRecipes.Found, CookActivity.Recipe> made = AddonRecipes.install(listed(), server ? live : null);
                // Snapshot of every found recipe, skipped ones included, that ingredientLike
                // searches for other users of a dish.
                java.util.List<AddonRecipes.Found> found = List.copyOf(made.keySet());
                for (java.util.Map.Entry<AddonRecipes.Found, CookActivity.Recipe> f : made.entrySet()) {
                    CookActivity.Recipe r = f.getValue();
                    if (!known.add(r.result())) continue;
                    all.add(r);
                    // Dishes used as ingredients by other dishes keep a smaller
                    // stock and aren't listed as meals.
                    boolean ingredient = ingredientLike(f.getKey(), found);
                    // E.g. an order-only dish gets 0, a light dish another found recipe uses gets
                    // 4, any other dish gets 8.
                    TARGETS.put(r.result(), f.getKey().orderOnly() ? 0 : (ingredient ? SHELF_CUT : SHELF));
                    // Copies the needs remembered for this recipe into the per-dish map, keyed by
                    // its result.
                    NEEDS.put(r.result(), needs(r));
                    if (!f.getKey().orderOnly() && !ingredient) shelf.add(r.result());
                    // Number of ingredient kinds, bowls not counted.
                    INGREDIENT_COUNT.put(r.result(),
                        (int) r.inputsPerBatch().keySet().stream().filter(i -> i != Items.BOWL).count());
                    // Counts only dishes actually added, for the server log line.
                    read++;
                }
            }
            // Published even when the mod is absent or switched off, which leaves meals empty.
            meals = List.copyOf(shelf);
            // Derived caches are rebuilt the same way on both sides.
            Set<Item> ingredients = new LinkedHashSet<>();
            Set<Item> dishes = new LinkedHashSet<>();
            // Covers base and found recipes alike, so the ingredient and dish sets describe the
            // whole merged list.
            for (CookActivity.Recipe r : all) {
                ingredients.addAll(r.inputsPerBatch().keySet());
                dishes.add(r.result());
                // Recipes that accept any item of a family also count those
                // items as ingredients.
                AddonRecipes.Flex x = AddonRecipes.flex(r.result());
                // A flexible recipe adds every item of its family, so any of them is treated as an
                // ingredient.
                if (x != null) ingredients.addAll(x.items());
            }
            // Immutable copies replace the Cook's recipes, ingredients and dishes together,
            // keeping the three consistent.
            CookRecipesAccessor.zentetraIntegrations$setRecipes(List.copyOf(all));
            CookRecipesAccessor.zentetraIntegrations$setIngredients(Set.copyOf(ingredients));
            CookRecipesAccessor.zentetraIntegrations$setDishes(Set.copyOf(dishes));
            // Only the server logs, and only when at least one dish was read.
            if (read > 0 && server)
                ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] The Cook knows {} dish(es) read from the recipes of Farmer's Delight and its add-ons", read);
        } catch (RuntimeException | LinkageError ex) {
            // Runtime and linkage failures, such as a class missing when an add-on is absent, are
            // logged and swallowed so loading carries on.
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Couldn't teach the Cook Farmer's Delight dishes: {}", ex.toString());
        }
    }

    // A small plain dish that another found recipe uses as an ingredient.
    private static boolean ingredientLike(AddonRecipes.Found f, java.util.List<AddonRecipes.Found> all) {
        // Feasts, portions and filling dishes never count as ingredients.
        if (f.feast() || f.portion() || f.nutrition() > 4) return false;
        // Another found dish must use this result; a recipe that uses its own result doesn't
        // count.
        for (AddonRecipes.Found o : all)
            if (o != f && AddonRecipes.usesItem(o, f.result())) return true;
        return false;
    }

    // Default stock for dishes, and for dishes used as ingredients.
    private static final int SHELF = 8;
    private static final int SHELF_CUT = 4;
    /**
     * Unknown ids resolve to AIR in the item registry, which is returned as null.
     */
    private static Item item(String id) {
        Item it = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        return it == Items.AIR ? null : it;
    }

    // Number of ingredient kinds per dish.
    private static final Map<Item, Integer> INGREDIENT_COUNT = new ConcurrentHashMap<>();
    /**
     * 0 for any dish install didn't read, including base recipes, since only found recipes are
     * counted.
     */
    public static int ingredients(Item dish) {
        Integer n = INGREDIENT_COUNT.get(dish);
        return n == null ? 0 : n;
    }
}
