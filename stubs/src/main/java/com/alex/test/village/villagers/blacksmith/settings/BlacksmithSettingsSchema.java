/* Stand-in for the villages mod's com.alex.test.village.villagers.blacksmith.settings.BlacksmithSettingsSchema: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.blacksmith.settings;

import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.ArrayList;
import java.util.List;

public final class BlacksmithSettingsSchema {
    public static final SettingsSchema SCHEMA = build();

    private BlacksmithSettingsSchema() {}

    private static SettingsSchema build() {
        List<SettingsSchema.Row> rows = new ArrayList<>();
        rows.add(SettingsSchema.Row.numericStepper("work_enabled", "Work", 1, 0, 1, 1));
        rows.add(SettingsSchema.Row.numericStepper("focus", "Focus", 0, 0, 2, 1));
        rows.add(SettingsSchema.Row.numericStepper("best_material", "Best material", 3, 0, 3, 1));
        rows.add(SettingsSchema.Row.numericStepper("save_materials", "Save materials", 0, 0, 3, 1));
        rows.add(SettingsSchema.Row.allowList("products", "Products", productEntries()));
        return new SettingsSchema(rows);
    }

    public static List<SettingsSchema.AllowListEntry> productEntries() {
        return new ArrayList<>();
    }

    public static int ironReserve(int save) {
        return Math.max(0, save) * 8;
    }

    public static int diamondReserve(int save) {
        return Math.max(0, save) * 2;
    }
}
