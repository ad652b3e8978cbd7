/* Stand-in for the villages mod's com.alex.test.village.villagers.cook.settings.CookSettingsSchema: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.cook.settings;

import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

public final class CookSettingsSchema {
    public static final SettingsSchema SCHEMA = build();

    private CookSettingsSchema() {}

    private static SettingsSchema build() {
        List<SettingsSchema.Row> rows = new ArrayList<>();
        rows.add(SettingsSchema.Row.numericStepper("work_enabled", "Work", 1, 0, 1, 1));
        rows.add(SettingsSchema.Row.allowList("allowed_recipes", "Recipes", recipes()));
        rows.addAll(stockRows());
        return new SettingsSchema(rows);
    }

    public static List<SettingsSchema.AllowListEntry> recipes() {
        List<SettingsSchema.AllowListEntry> out = new ArrayList<>();
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            String id = BuiltInRegistries.ITEM.getKey(r.result()).toString();
            if (!id.startsWith("minecraft:")) continue; // the villages mod's own dishes only
            out.add(new SettingsSchema.AllowListEntry(id, id, true, ""));
        }
        return out;
    }

    public static String stockId(String id) {
        return "stock_" + id.substring(id.indexOf(':') + 1);
    }

    public static List<SettingsSchema.Row> stockRows() {
        List<SettingsSchema.Row> out = new ArrayList<>();
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            String id = BuiltInRegistries.ITEM.getKey(r.result()).toString();
            if (!id.startsWith("minecraft:")) continue; // the villages mod's own dishes only
            out.add(SettingsSchema.Row.numericStepper(stockId(id), id, 0, 0, 256, 8));
        }
        return out;
    }
}
