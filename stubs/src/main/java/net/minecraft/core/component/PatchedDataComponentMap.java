/* Stand-in for Minecraft's net.minecraft.core.component.PatchedDataComponentMap: an item's prototype data plus the stack's own changes. */
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PatchedDataComponentMap implements DataComponentMap {
    private static final Object REMOVED = new Object();
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this.prototype = prototype;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(DataComponentType<? extends T> type) {
        if (patch.containsKey(type)) {
            Object value = patch.get(type);
            return value == REMOVED ? null : (T) value;
        }
        return prototype.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        Object old = get((DataComponentType<?>) type);
        // Stores even a value equal to the prototype's, which Minecraft's map drops, so equals
        // here can tell apart maps that read the same.
        if (value == null) patch.put(type, REMOVED); else patch.put(type, value);
        return (T) old;
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        for (Map.Entry<DataComponentType<?>, Object> e : patch.entrySet()) {
            if (e.getValue() == REMOVED) keys.remove(e.getKey()); else keys.add(e.getKey());
        }
        return keys;
    }

    public PatchedDataComponentMap copy() {
        return copyWithPrototype(prototype);
    }

    public PatchedDataComponentMap copyWithPrototype(DataComponentMap prototype) {
        PatchedDataComponentMap copy = new PatchedDataComponentMap(prototype);
        copy.patch.putAll(patch);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap other && prototype.equals(other.prototype) && patch.equals(other.patch);
    }

    @Override
    public int hashCode() {
        return prototype.hashCode() * 31 + patch.hashCode();
    }
}
