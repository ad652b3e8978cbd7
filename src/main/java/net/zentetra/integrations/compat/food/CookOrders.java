/*
 * Holds one static snapshot of a village's kitchen stations and uses it to explain why a modded
 * dish can't be made. village() sets the snapshot, and blocked() and missing() then read it, so
 * village() must run first before any station lockout is reported. blocked() checks a dish's
 * station needs in a fixed order and returns the first missing station as text. missing() looks at
 * the cooks and at storage instead: whether a knife is present, then either the vanilla recipe's
 * inputs or a resolve of the addon recipe against a pantry filled from village stock.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.ProfessionSettings;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Keeps a snapshot of the shown village's kitchen stations and uses it to tell why a modded
 * dish is blocked, or what is missing to cook it.
 */
public final class CookOrders {
    private CookOrders() {}

    /** Snapshot of the shown village's kitchen stations (null = none). */
    private static CookKit.Kit kit;
    /** The village the snapshot describes. */
    private static VillageManager shown;

    /** Takes the snapshot for a village (or null). */
    public static void village(VillageManager v) {
        shown = v;
        try {
            // If the station scan fails, the snapshot is cleared rather than left describing an
            // earlier village, while shown still names v.
            kit = v == null ? null : CookKit.stations(v);
        } catch (RuntimeException | LinkageError e) {
            // no snapshot: blocked() then reports no station lockout
            kit = null;
        }
    }

    /** Which village the current snapshot describes (null = none). */
    public static VillageManager shown() { return shown; }

    /**
     * The reason the kitchen can't make a modded dish, for the menu's blocked list - or null
     * when it can, or when the dish has no station needs.
     */
    public static String blocked(Item dish) {
        CookKit.Needs n = ModdedCooking.needs(dish);
        if (n == null) return null;
        // With the station feature off, only a dish needing a pot or prep is reported; any other
        // station need passes as null.
        if (!CookKit.on()) return (n.pot() || n.prep()) ? "Cooks don't use Farmer's Delight stations here" : null;
        if (kit == null) return null;                    // no snapshot yet - don't guess a lockout
        // The pot is checked before the addon test, so even an addon dish without prep work is
        // blocked when no pot exists.
        if (n.pot() && kit.pots().isEmpty())
            return "The kitchen needs a Cooking Pot over a stove or campfire";
        // an addon dish without prep work needs no board or skillet
        AddonRecipes.Flex flex = AddonRecipes.flex(dish);
        if (flex != null && !flex.needsPrep()) return null;
        // The order decides which message wins: in an empty kitchen, a dish needing both a board
        // and a skillet reports the Cutting Board.
        if (n.chops() > 0 && kit.boards().isEmpty()) return "The kitchen needs a Cutting Board";
        if (n.fry() && kit.skillets().isEmpty())
            return "The kitchen needs a Skillet over a stove or campfire";
        return null;
    }

    /**
     * The reason a modded dish can't be cooked right now, for the player's hand-back line.
     * Returns {@code fallback} unchanged when the dish has no station needs.
     */
    public static String missing(String fallback, VillageManager v, ServerLevel sl, Item dish) {
        CookKit.Needs n = ModdedCooking.needs(dish);
        if (n == null) return fallback;

        // a knife held by any cook or lying in the village's storage counts
        StockReserves stock = StockReserves.get(sl.getServer());
        boolean knife = false;
        int leave = CookKit.LEAVE;
        for (VillagerModel m : v.getVillagers()) {
            NpcEntity ne = m.puppet();
            if (ne == null || ne.getProfession() != Profession.COOK) continue;
            // A non-negative slot counts as a held knife, and |= keeps the flag set once any cook
            // has one.
            knife |= CookKit.knifeSlot(ne) >= 0;
            try { leave = ProfessionSettings.of(ne, CookSettingsSchema.SCHEMA).getInt("integrations_addon_leave"); }
            catch (RuntimeException | LinkageError e) { /* keep the previous value */ }
        }
        // Storage is searched only when no cook holds a knife; a positive village total of any
        // knife item sets the flag.
        if (!knife) for (Item k : CookKit.knives()) if (stock.villageTotal(v, sl, k) > 0) { knife = true; }

        AddonRecipes.Flex fd = AddonRecipes.flex(dish);
        if (fd == null) {
            // not an addon dish: the vanilla list first, then the knife, then one batch's inputs
            // beyond what stays in storage
            if (fallback != null) return fallback;
            if (n.chops() > 0 && !knife) return "a knife";
            for (CookActivity.Recipe r : CookActivity.recipes()) {
                if (r.result() != dish) continue;
                for (Map.Entry<Item, Integer> e : r.inputsPerBatch().entrySet()) {
                    int keep = keep(e.getKey(), leave);
                    // Only ingredients with something kept back are checked here. Example: keep 8,
                    // stored 10 and a batch needing 4 gives 10 - 8 = 2 < 4, so it reports "more X
                    // (8 stay in storage)".
                    if (keep > 0 && stock.villageTotal(v, sl, e.getKey()) - keep < e.getValue())
                        return "more " + new ItemStack(e.getKey()).getHoverName().getString()
                                + " (" + keep + " stay in storage)";
                }
            }
            // Null here means no recipe with this result was short of anything.
            return null;
        }
        // An addon dish can't be resolved without a station snapshot, so the caller's own reason
        // comes back.
        if (kit == null) return fallback;
        // The pantry starts empty and receives the village total of each flex input item.
        CookPlanner.Pantry pantry = new CookPlanner.Pantry(Map.of());
        for (Item i : fd.items()) pantry.add(i, stock.villageTotal(v, sl, i));
        // fuels the flex input list doesn't name: planks, logs and sugar cane
        for (Item i : BuiltInRegistries.ITEM)
            if ((i.builtInRegistryHolder().is(ItemTags.PLANKS) || i.builtInRegistryHolder().is(ItemTags.LOGS)
                    || i == Items.SUGAR_CANE) && pantry.count(i) == 0)
                pantry.add(i, stock.villageTotal(v, sl, i));
        // Once the dish resolves with all three flags set, a knife is the only thing reported, and
        // only when no knife was found and the same resolve fails with the first flag cleared.
        if (fd.resolve(pantry, kit.with(true, true, true, CookKit.SHELF, leave, null)) != null)
            return !knife && fd.resolve(pantry, kit.with(false, true, true, CookKit.SHELF, leave, null)) == null
                    ? "a knife" : null;
        // it resolves only when nothing is kept back in storage
        if (fd.resolve(pantry, kit.with(true, true, true, CookKit.SHELF, 0, null)) != null)
            return "more ingredients (some stay in storage)";
        // The caller's reason is preferred, and the generic word is used only when it is null.
        return fallback != null ? fallback : "ingredients";
    }

    /** How much of one ingredient stays in storage at the given leave setting. */
    private static int keep(Item i, int leave) {
        // A throwaway kit with no stations and only the leave value set, so leaveOf sees nothing
        // but that setting.
        return CookKit.leaveOf(new CookKit.Kit(java.util.List.of(), java.util.List.of(),
                java.util.List.of(), true, true, true, 0, leave, null, 0L), i);
    }
}
