/* Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: a block's properties and first state. */
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final S any;

    private StateDefinition(O owner, Map<String, Property<?>> properties, S any) {
        this.owner = owner;
        this.properties = properties;
        this.any = any;
    }

    public S any() { return any; }

    public Property<?> getProperty(String name) { return properties.get(name); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            // A property whose name is already present silently replaces the earlier one here,
            // unlike Minecraft, which rejects duplicates.
            for (Property<?> p : props) properties.put(p.getName(), p);
            return this;
        }

        /** factory: makes the first state from each property's first possible value. */
        public StateDefinition<O, S> create(Function<Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
            for (Property<?> p : properties.values()) first.put(p, p.getPossibleValues().iterator().next());
            // Only one state is built, from each property's first value, unlike Minecraft, which
            // builds every combination of values.
            return new StateDefinition<>(owner, Map.copyOf(properties), factory.apply(first));
        }
    }
}
