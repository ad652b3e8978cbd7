/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.config.EnumConfig: a value picked from a NameMap. */
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

public class EnumConfig<E> extends ConfigValue<E> {
    public final NameMap<E> nameMap;

    public EnumConfig(String id, E value, Consumer<E> setter, NameMap<E> nameMap) {
        super(id, value, setter, nameMap.defaultValue);
        this.nameMap = nameMap;
    }
}
