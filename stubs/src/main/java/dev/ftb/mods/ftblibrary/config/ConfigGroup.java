/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.config.ConfigGroup: keeps the values a task adds to its editor. */
package dev.ftb.mods.ftblibrary.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Only addLong and addEnum; FTB Library's ConfigGroup adds many more kinds.
 */
public class ConfigGroup {
    public final String id;
    public final List<ConfigValue<?>> values = new ArrayList<>();

    public ConfigGroup(String id) {
        this.id = id;
    }

    public LongConfig addLong(String id, long value, Consumer<Long> setter, long defaultValue, long min, long max) {
        LongConfig c = new LongConfig(id, value, setter, defaultValue, min, max);
        values.add(c);
        return c;
    }

    public <E> EnumConfig<E> addEnum(String id, E value, Consumer<E> setter, NameMap<E> nameMap) {
        EnumConfig<E> c = new EnumConfig<>(id, value, setter, nameMap);
        values.add(c);
        return c;
    }
}
