/* Stand-in for the villages mod's com.alex.test.village.villagers.settings.SettingsSchema: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.settings;

import java.util.List;
import java.util.Optional;

public class SettingsSchema {
    private final List<Row> rows;

    public SettingsSchema(List<Row> rows) {
        this.rows = List.copyOf(rows);
    }

    public Optional<Row> findRow(String key) {
        for (Row r : rows) {
            if (r.key() != null && r.key().equals(key)) return Optional.of(r);
        }
        return Optional.empty();
    }

    public record AllowListEntry(String id, String label, boolean defaultOn, String tooltip) {}

    public record Row(String kind, String key, String label, int defaultValue, int min, int max, int step,
                      List<AllowListEntry> entries, String description) {
        public static Row header(String label) {
            return new Row("header", null, label, 0, 0, 0, 0, List.of(), null);
        }

        public static Row numericStepper(String key, String label, int defaultValue, int min, int max, int step) {
            return new Row("stepper", key, label, defaultValue, min, max, step, List.of(), null);
        }

        public static Row allowList(String key, String label, List<AllowListEntry> entries) {
            return new Row("allow_list", key, label, 0, 0, 0, 0, List.copyOf(entries), null);
        }

        public Row describedAs(String description) {
            return new Row(kind, key, label, defaultValue, min, max, step, entries, description);
        }
    }
}
