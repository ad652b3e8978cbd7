/* Stand-in for Minecraft's net.minecraft.core.component.DataComponentMap: read access to typed item data. */
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Not iterable here, unlike Minecraft's map, which iterates its typed components.
 */
public interface DataComponentMap {
    DataComponentMap EMPTY = new Builder().build();

    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) map.remove(type); else map.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            Map<DataComponentType<?>, Object> copy = Map.copyOf(map);
            return new DataComponentMap() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> T get(DataComponentType<? extends T> type) { return (T) copy.get(type); }

                @Override
                public Set<DataComponentType<?>> keySet() { return copy.keySet(); }
            };
        }
    }
}
