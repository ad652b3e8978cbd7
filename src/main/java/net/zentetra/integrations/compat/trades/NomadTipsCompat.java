/*
 * At server start, checks that both mods are loaded and the config flag is on, then looks up an
 * external tips API by class name and passes it the two food id lists. Any reflective, linkage or
 * runtime failure is caught and logged, so startup continues either way.
 */
package net.zentetra.integrations.compat.trades;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;

/**
 * Lets nomads leave Farmer's Delight food as tavern tips. Hands the item ids to ZenteTra Additions'
 * API through reflection, so older versions without that API are skipped.
 */
public final class NomadTipsCompat {
    private NomadTipsCompat() {
    }

    /**
     * Handed to addRaw as is; the receiving API decides what a bad or unknown id does.
     */
    static final String[] RAW = {
            "farmersdelight:cabbage", "farmersdelight:tomato", "farmersdelight:onion", "farmersdelight:rice",
            "farmersdelight:minced_beef", "farmersdelight:chicken_cuts", "farmersdelight:bacon",
            "farmersdelight:mutton_chops", "farmersdelight:cod_slice", "farmersdelight:salmon_slice",
            "farmersdelight:ham"
    };
    static final String[] COOKED = {
            "farmersdelight:beef_patty", "farmersdelight:cooked_chicken_cuts", "farmersdelight:cooked_bacon",
            "farmersdelight:cooked_mutton_chops", "farmersdelight:cooked_cod_slice",
            "farmersdelight:cooked_salmon_slice", "farmersdelight:smoked_ham"
    };

    public static void onServerStarting(ServerAboutToStartEvent e) {
        // If any of the three checks fails, the method returns before any class lookup, so nothing
        // is registered.
        if (!ModList.get().isLoaded("zentetra_additions") || !ModList.get().isLoaded("farmersdelight")
                || !Config.on(Config.NOMAD_TIPS_FD_ON)) return;
        try {
            Class<?> api = Class.forName("net.zentetra.additions.api.NomadTips");
            // The cast to Object passes the array as the single String[] argument instead of
            // spreading it as invoke's varargs.
            api.getMethod("addRaw", String[].class).invoke(null, (Object) RAW);
            api.getMethod("addCooked", String[].class).invoke(null, (Object) COOKED);
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Nomads may leave Farmer's Delight food as tavern tips");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ex) {
            // Reached when the class or either method is missing or the call throws; the exception
            // itself is not logged.
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] ZenteTra Additions is older than 0.13.6: nomads won't leave Farmer's Delight food");
        }
    }
}
