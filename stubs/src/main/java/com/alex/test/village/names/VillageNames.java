/* Stand-in for the villages mod's com.alex.test.village.names.VillageNames: a village's custom name
   and its default name in title or in-sentence form. */
package com.alex.test.village.names;

import com.alex.test.village.VillageManager;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;

public final class VillageNames {
    public enum Form { TITLE, IN_SENTENCE }

    private static final Map<UUID, String> CUSTOM = new HashMap<>();

    private VillageNames() {
    }

    public static void setCustomName(VillageManager village, String name) {
        if (name == null || name.isEmpty()) CUSTOM.remove(village.getVillageId());
        else CUSTOM.put(village.getVillageId(), name);
    }

    /** The name players gave the village, or "" when none. */
    public static String customName(VillageManager village) {
        return CUSTOM.getOrDefault(village.getVillageId(), "");
    }

    public static Component defaultName(VillageManager village, Form form) {
        // The stand-in generates no names: a village without a custom one has none.
        return Component.literal("");
    }

    public static String plain(VillageManager village, Form form) {
        String custom = customName(village);
        return custom.isEmpty() ? defaultName(village, form).getString() : custom;
    }
}
