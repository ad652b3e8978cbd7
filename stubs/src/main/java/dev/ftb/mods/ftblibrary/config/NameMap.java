/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.config.NameMap: choices with ids and shown names. */
package dev.ftb.mods.ftblibrary.config;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class NameMap<E> {
    public final E defaultValue;
    public final List<E> values;
    private final Function<E, String> idProvider;
    private final Function<E, Component> nameProvider;

    private NameMap(E defaultValue, List<E> values, Function<E, String> idProvider, Function<E, Component> nameProvider) {
        this.defaultValue = defaultValue;
        this.values = values;
        this.idProvider = idProvider;
        this.nameProvider = nameProvider;
    }

    public static <T> Builder<T> of(T defaultValue, List<T> values) {
        return new Builder<>(defaultValue, List.copyOf(values));
    }

    public static <T> Builder<T> of(T defaultValue, T[] values) {
        return new Builder<>(defaultValue, List.copyOf(Arrays.asList(values)));
    }

    public String getName(E value) {
        return idProvider.apply(value);
    }

    public Component getDisplayName(E value) {
        return nameProvider.apply(value);
    }

    public E get(String id) {
        for (E v : values) {
            if (getName(v).equals(id)) return v;
        }
        return defaultValue;
    }

    public static final class Builder<T> {
        private final T defaultValue;
        private final List<T> values;
        private Function<T, String> idProvider = String::valueOf;
        private Function<T, Component> nameProvider = v -> Component.literal(String.valueOf(v));

        private Builder(T defaultValue, List<T> values) {
            this.defaultValue = defaultValue;
            this.values = values;
        }

        public Builder<T> id(Function<T, String> idProvider) {
            this.idProvider = idProvider;
            return this;
        }

        public Builder<T> name(Function<T, Component> nameProvider) {
            this.nameProvider = nameProvider;
            return this;
        }

        public NameMap<T> create() {
            return new NameMap<>(defaultValue, values, idProvider, nameProvider);
        }
    }
}
