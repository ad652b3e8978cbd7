/*
 * Keeps Diorama Claims' own bypass in step with the village bypass, without a compile-time
 * dependency. It looks up the service and calls its methods by name. It only flips the bypass when
 * the current state differs from the wanted one. After the first failure it stops trying for the
 * rest of the run and logs the failure once.
 */
package net.zentetra.integrations.compat.claims;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;

/** Reflection-only: switches Diorama Claims' bypass to match the village bypass. */
public final class DioramaBypass {

    private static final String SERVICE =
            "io.github.dioramaaddons.claims.server.ClaimsService";

    /**
     * Set on any reflective or linkage failure and never cleared, so follow becomes a no-op after
     * that.
     */
    private static boolean broken;

    private DioramaBypass() {
    }

    /**
     * Does nothing when the player is null, the config switch is off, or the claims mod is not
     * loaded.
     */
    public static void follow(ServerPlayer player, boolean on) {
        if (broken || player == null
                || !Config.on(Config.CLAIMS_BYPASS_ON)
                || !ModList.get().isLoaded("dioaddons_claims")) {
            return;
        }
        try {
            Class<?> serviceClass = Class.forName(SERVICE);
            Object service = serviceClass.getMethod("get").invoke(null);
            if (service == null) {
                return;
            }
            Method bypassing = serviceClass.getMethod("isBypassing", ServerPlayer.class);
            // The service only exposes a toggle, so it is called only when the current state
            // differs from on; calling it blindly would undo a bypass that already matches.
            if (((Boolean) bypassing.invoke(service, player)).booleanValue() == on) {
                return;
            }
            serviceClass.getMethod("toggleBypass", ServerPlayer.class)
                    .invoke(service, player);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            broken = true;
            ZenteTraIntegrations.LOG.warn(
                    "[ZenteTra Integrations] Couldn't switch Diorama Claims' "
                            + "bypass with the village bypass: {}", e.toString());
        }
    }
}
