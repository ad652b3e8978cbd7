/* Stand-in for Menu Expander's net.zentetra.menuexpander.api.MenuExpanderApi: keeps registered village toggles and per-village values. */
package net.zentetra.menuexpander.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps village toggles in memory by key; villageBool gives the village's stored value, else that
 * toggle's default, else false when the key is unregistered.
 */
public final class MenuExpanderApi {
    public record Toggle(String modId, String key, String tab, String label, String tooltip, boolean defaultValue) {
    }

    public static final Map<String, Toggle> TOGGLES = new LinkedHashMap<>();
    public static final Map<UUID, Map<String, Boolean>> VALUES = new ConcurrentHashMap<>();

    private MenuExpanderApi() {
    }

    public static void villageToggle(String modId, String key, String tab, String label, String tooltip,
                                     boolean defaultValue) {
        TOGGLES.put(key, new Toggle(modId, key, tab, label, tooltip, defaultValue));
    }

    public static boolean villageBool(MinecraftServer server, UUID villageId, String key) {
        Boolean v = VALUES.getOrDefault(villageId, Map.of()).get(key);
        if (v != null) return v;
        Toggle t = TOGGLES.get(key);
        return t != null && t.defaultValue();
    }

    public static void setVillageBool(MinecraftServer server, UUID villageId, String key, boolean value) {
        VALUES.computeIfAbsent(villageId, k -> new ConcurrentHashMap<>()).put(key, value);
    }
}
