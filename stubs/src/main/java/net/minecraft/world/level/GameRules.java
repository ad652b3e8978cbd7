/* Stand-in for Minecraft's net.minecraft.world.level.GameRules: named int rules, each read at its default (nothing here sets them). */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", 3);
    private final Map<String, Object> values = new HashMap<>();

    public int getInt(Key<IntegerValue> key) {
        return values.get(key.getId()) instanceof Integer i ? i : (Integer) key.defaultValue;
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Object defaultValue;

        public Key(String id, Object defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() { return id; }

        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class IntegerValue extends Value<IntegerValue> {
    }
}
