/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.api.registry.SimpleRegistry: a plain set of registered entries. */
package com.dtteam.dynamictrees.api.registry;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SimpleRegistry<V> {
    private final Set<V> entries = new LinkedHashSet<>();

    public V register(V value) {
        entries.add(value);
        return value;
    }

    public Set<V> getAll() {
        return Collections.unmodifiableSet(entries);
    }
}
