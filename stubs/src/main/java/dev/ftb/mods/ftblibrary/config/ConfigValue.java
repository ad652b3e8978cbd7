/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.config.ConfigValue: one editable value (the setter it is built with is not kept: nothing here applies values back). */
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

public class ConfigValue<T> {
    public final String id;
    public T value;
    public final T defaultValue;
    private String nameKey;

    public ConfigValue(String id, T value, Consumer<T> setter, T defaultValue) {
        this.id = id;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public ConfigValue<T> setNameKey(String key) {
        nameKey = key;
        return this;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setValue(T v) {
        value = v;
    }
}
