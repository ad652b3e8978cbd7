/* Stand-in for the villages mod's com.alex.test.village.villagers.settings.SettingsSchemaRegistry: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.settings;

import com.alex.test.village.villagers.blacksmith.settings.BlacksmithSettingsSchema;
import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;
import com.alex.test.village.villagers.core.Profession;

import java.util.Optional;

public final class SettingsSchemaRegistry {
    private SettingsSchemaRegistry() {}

    public static Optional<SettingsSchema> forProfession(Profession profession) {
        if (profession == null) return Optional.empty();
        return switch (profession) {
            case COOK -> Optional.of(CookSettingsSchema.SCHEMA);
            case BLACKSMITH -> Optional.of(BlacksmithSettingsSchema.SCHEMA);
            default -> Optional.ofNullable(OTHERS.get(profession));
        };
    }

    /** Schemas other mods register for the remaining professions (ZenteTra Additions' Archer rows). */
    private static final java.util.Map<Profession, SettingsSchema> OTHERS = new java.util.EnumMap<>(Profession.class);

    public static void register(Profession profession, SettingsSchema schema) {
        OTHERS.put(profession, schema);
    }
}
