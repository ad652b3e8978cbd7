/*
 * Registers a village-wide Menu Expander toggle and applies it in two ways: refused() answers
 * whether a cook is barred from a plain cooked meat, and sync() mirrors the toggle into each
 * cook's allowed_recipes. init() must succeed first; until it does, registered stays false and both
 * methods return without any effect. sync() records each recipe it switches off under MARK in the
 * cook's persistent data. Turning the toggle back on then restores only those recipes and leaves
 * ones the player turned off alone.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.villagers.settings.ProfessionSettings;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.Villages;
import net.zentetra.menuexpander.api.MenuExpanderApi;

/**
 * "Cooks may cook plain meat" - a village-level Menu Expander toggle. When it is off, no cook
 * in the village cooks plain meat or fish; the dishes made from them are unaffected.
 */
public final class CookPlainMeat {
    private CookPlainMeat() {}

    /** Menu Expander key of the village toggle. */
    public static final String RULE = "integrations.cooks_plain_meat";

    /** True once the Menu Expander toggle exists; the checks no-op until then. */
    private static boolean registered;

    /** The plain meat this rule refuses - and the only things it refuses; dishes are untouched. */
    private static final java.util.Set<Item> PLAIN = java.util.Set.of(
            Items.COOKED_BEEF, Items.COOKED_PORKCHOP, Items.COOKED_CHICKEN,
            Items.COOKED_MUTTON, Items.COOKED_RABBIT,
            Items.COOKED_COD, Items.COOKED_SALMON);

    /** Our line in a cook's persistent data: the recipe ids this class switched off. */
    private static final String MARK = "zentetra_integrations:plain_meat_off";

    public static void init() {
        // Without Menu Expander loaded, the API is never called and registered stays false.
        if (!ZenteTraIntegrations.loaded("zentetra_menu_expander")) return;
        try {
            MenuExpanderApi.villageToggle("zentetra_integrations", RULE, "Cooks", "Cooks may cook plain meat",
                    "On: Cooks may cook plain beef, pork, chicken, mutton,\nrabbit and fish (each Cook's own Recipes tab still decides).\n"
                            + "Off: no Cook in the village cooks them; they make\n"
                            + "dishes instead, so keep the Kitchen stocked for those.", true);
            // Set only after registration returns, so a failed registration keeps sync() and
            // refused() inert.
            registered = true;
        } catch (RuntimeException | LinkageError e) {
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Couldn't add the Cook setting to Menu Expander: {}",
                    e.toString());
        }
    }

    // The toggle is mirrored into each cook's allowed recipes. Every recipe switched off here is
    // remembered in the cook's persistent data, and turning the toggle back on restores exactly
    // those and no others.
    /** Game time of each cook's last sync; a cook is synced at most every 40 ticks. */
    private static final java.util.Map<NpcEntity, Long> LAST = new java.util.WeakHashMap<>();
    /** Set while our own edits to allowed_recipes run, so they don't re-enter sync. */
    private static boolean syncing;

    public static void sync(NpcEntity cook, ProfessionSettings values) {
        // A missing input, or a call made during our own edits, returns without touching the
        // throttle.
        if (!registered || syncing || cook == null || values == null || cook.getServer() == null) return;
        long now = cook.level().getGameTime();
        Long last = LAST.get(cook);
        // Example: a last sync at 1000 skips at 1039 and runs at 1040. A game time earlier than
        // the stored one gives a negative gap and is skipped too.
        if (last != null && now - last < 40) return;
        // The time is stored before the work, so a sync that fails or finds no village still waits
        // 40 ticks.
        LAST.put(cook, now);
        // Set before any setAllowed call, so a setAllowed that leads back into sync() returns
        // early. The finally clears it on every path, including the early returns inside the try.
        syncing = true;
        try {
            VillageManager mgr = Villages.villageOf(cook);
            if (mgr == null) return;
            boolean allowed = MenuExpanderApi.villageBool(cook.getServer(), mgr.getVillageId(), RULE);

            CompoundTag data = cook.getPersistentData();
            // getCompound yields an empty tag when MARK is absent, which is why the tag is written
            // back below once something changed.
            CompoundTag marked = data.getCompound(MARK);
            boolean changed = false;
            for (Item item : PLAIN) {
                String id = BuiltInRegistries.ITEM.getKey(item).toString();
                // Only recipes still allowed are switched off and marked, so one the cook already
                // had off is never marked and never restored.
                if (!allowed && values.isAllowed("allowed_recipes", id)) {
                    values.setAllowed("allowed_recipes", id, false);
                    marked.putBoolean(id, true);
                    changed = true;
                } else if (allowed && marked.getBoolean(id)) {
                    // we took it: give it back, and forget that we did
                    values.setAllowed("allowed_recipes", id, true);
                    marked.remove(id);
                    changed = true;
                }
            }
            // With no change there is no write, and the persistent data stays exactly as it was.
            if (!changed) return;
            // the marker never outlives the state it describes
            if (marked.isEmpty()) data.remove(MARK);
            else data.put(MARK, marked);
        } catch (RuntimeException | LinkageError ignored) {
            // the cook's recipes stay as they are
        } finally {
            syncing = false;
        }
    }

    /**
     * True when this village refuses {@code cook} the plain meat {@code recipe}. False whenever
     * the toggle doesn't exist or can't be read.
     */
    public static boolean refused(NpcEntity cook, Item recipe) {
        // Items outside PLAIN are never refused, so dishes made from meat always pass.
        if (!registered || cook == null || recipe == null || !PLAIN.contains(recipe) || cook.getServer() == null) return false;
        try {
            VillageManager mgr = Villages.villageOf(cook);
            if (mgr == null) return false;   // not in a village
            // Inverted: a village whose rule reads false refuses the meat.
            return !MenuExpanderApi.villageBool(cook.getServer(), mgr.getVillageId(), RULE);
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }
}
