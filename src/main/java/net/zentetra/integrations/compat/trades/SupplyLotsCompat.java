package net.zentetra.integrations.compat.trades;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;

/**
 * Lets traders bring Farmer's Delight supplies. Hands the lots to ZenteTra Additions' API
 * through reflection, so older versions without that API are skipped.
 */
public final class SupplyLotsCompat {
    private SupplyLotsCompat() {
    }

    /**
     * Lots as strings of a leading number, an item id, an amount and optional further numbers,
     * parsed by ZenteTra Additions.
     */
    static final String[] FARMERS_DELIGHT = {
            // Farmer's Delight
            "1 farmersdelight:cabbage_seeds 16",
            "1 farmersdelight:tomato_seeds 16",
            "1 farmersdelight:rice 16",
            "1 farmersdelight:onion 16",
            "1 farmersdelight:cabbage 16",
            "1 farmersdelight:tomato 16",
            "2 farmersdelight:rice 32",
            "2 farmersdelight:onion 32",
            "2 farmersdelight:straw 16",

            "3 farmersdelight:organic_compost 8",
            "3 farmersdelight:rope 16",
            "3 farmersdelight:canvas 8",

            "4 farmersdelight:rich_soil 8 12 1",

            // Expanded Delight
            "1 expandeddelight:asparagus_seeds 16",
            "1 expandeddelight:chili_pepper_seeds 16",
            "1 expandeddelight:sweet_potato 16",
            "1 expandeddelight:peanut 16",
            "2 expandeddelight:cranberries 16",
            "3 expandeddelight:cinnamon_sapling 4",

            // Farmer's Oplenty
            "1 farmersoplenty:barley_seeds 16"
    };

    public static void onServerStarting(ServerAboutToStartEvent e) {
        if (!ModList.get().isLoaded("zentetra_additions") || !ModList.get().isLoaded("farmersdelight")
                || !Config.on(Config.TRADER_LOTS_ON)) return;
        try {
            Class<?> api = Class.forName("net.zentetra.additions.api.SupplyLots");
            api.getMethod("add", String[].class).invoke(null, (Object) FARMERS_DELIGHT);
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Traders bring Farmer's Delight supplies ({} lots)", FARMERS_DELIGHT.length);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ex) {
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] ZenteTra Additions is older than 0.10.2: traders won't bring Farmer's Delight supplies");
        }
    }
}
