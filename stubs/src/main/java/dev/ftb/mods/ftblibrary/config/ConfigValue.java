/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.config.ConfigValue: one editable value with its setter. */
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

public class ConfigValue<T> {
    public final String id;
    public T value;
    public final T defaultValue;
    private final Consumer<T> setter;
    private String nameKey;

    public ConfigValue(String id, T value, Consumer<T> setter, T defaultValue) {
        this.id = id;
        this.value = value;
        this.setter = setter;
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

    public void applyValue() {
        setter.accept(value);
    }
}
