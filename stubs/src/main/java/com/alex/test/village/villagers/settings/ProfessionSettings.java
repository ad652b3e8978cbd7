/* Stand-in for the villages mod's com.alex.test.village.villagers.settings.ProfessionSettings: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.settings;

import com.alex.test.entity.NpcEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ProfessionSettings {
    private static final Map<NpcEntity, Map<SettingsSchema, ProfessionSettings>> BY_NPC = new WeakHashMap<>();

    private final SettingsSchema schema;
    private final Map<String, Boolean> allowed = new HashMap<>();

    public ProfessionSettings(SettingsSchema schema) {
        this.schema = schema;
    }

    public static synchronized ProfessionSettings of(NpcEntity npc, SettingsSchema schema) {
        return BY_NPC.computeIfAbsent(npc, k -> new HashMap<>())
                .computeIfAbsent(schema, ProfessionSettings::new);
    }

    private final Map<String, Integer> ints = new HashMap<>();

    public int getInt(String key) {
        Integer v = ints.get(key);
        if (v != null) return v;
        return schema.findRow(key).map(SettingsSchema.Row::defaultValue).orElse(0);
    }

    public void setInt(String key, int value) {
        ints.put(key, value);
    }

    public boolean getBool(String key) {
        return getInt(key) != 0;
    }

    public boolean isAllowed(String key, String id) {
        Boolean v = allowed.get(key + "|" + id);
        if (v != null) return v;
        return schema.findRow(key)
                .flatMap(r -> r.entries().stream().filter(e -> e.id().equals(id)).findFirst())
                .map(SettingsSchema.AllowListEntry::defaultOn)
                .orElse(true);
    }

    public void setAllowed(String key, String id, boolean on) {
        allowed.put(key + "|" + id, on);
    }
}
