/* Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: a config's entries (path, default, range or
 * validator, comment, translation key) and their values once a TOML file is loaded. Corrects a loaded file as NeoForge
 * does: a missing or wrong-type value takes its default, an out-of-range number is clamped to the range, list elements
 * that fail the validator are dropped, and keys the spec does not know are removed. */
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, String> levelTranslationKeys;
    private volatile CommentedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments,
            Map<List<String>, String> levelTranslationKeys) {
        this.values = List.copyOf(values);
        this.levelComments = Collections.unmodifiableMap(levelComments);
        this.levelTranslationKeys = Collections.unmodifiableMap(levelTranslationKeys);
        for (ConfigValue<?> v : values) {
            v.spec = this;
        }
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public Map<List<String>, String> getLevelTranslationKeys() {
        return levelTranslationKeys;
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    /** Makes get() read from this config (null unloads). */
    public void acceptConfig(CommentedConfig config) {
        loaded = config;
    }

    /** Corrects the config in place and fills in every comment, telling the listener about each changed key: (path,
     * old value, new value); returns how many values, keys or comments were changed. */
    public int correct(CommentedConfig config, CorrectionListener listener) {
        int count = 0;
        Set<List<String>> known = new HashSet<>();
        for (ConfigValue<?> v : values) {
            known.add(v.path);
            for (int i = 1; i < v.path.size(); i++) {
                known.add(v.path.subList(0, i));
            }
            Object raw = config.get(v.path);
            Object fixed = raw == null ? v.defaultRaw() : v.correct(raw);
            if (raw == null || !Objects.equals(raw, fixed)) {
                count++;
                config.set(v.path, fixed);
                listener.onCorrect(v.path, raw, fixed);
            }
            if (!Objects.equals(config.getComment(v.path), v.getComment())) {
                count++;
                config.setComment(v.path, v.getComment());
            }
        }
        for (Map.Entry<List<String>, String> level : levelComments.entrySet()) {
            if (!Objects.equals(config.getComment(level.getKey()), level.getValue())) {
                count++;
                config.setComment(level.getKey(), level.getValue());
            }
        }
        count += removeUnknown(config, new ArrayList<>(), known, listener);
        return count;
    }

    private static int removeUnknown(Config config, List<String> prefix, Set<List<String>> known,
            CorrectionListener listener) {
        int count = 0;
        List<String> keys = new ArrayList<>();
        config.entrySet().forEach(e -> keys.add(e.getKey()));
        for (String key : keys) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            Object value = config.get(List.of(key));
            if (!known.contains(path)) {
                count++;
                config.remove(List.of(key));
                listener.onCorrect(path, value, null);
            } else if (value instanceof Config sub) {
                count += removeUnknown(sub, path, known, listener);
            }
        }
        return count;
    }

    /** Told about each key that correct(...) changes; corrected is null for a removed key. */
    public interface CorrectionListener {
        void onCorrect(List<String> path, Object incorrect, Object corrected);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final Map<List<String>, String> levelTranslationKeys = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();
        private String translation;

        public Builder comment(String comment) {
            this.comment.add(comment);
            return this;
        }

        public Builder comment(String... comment) {
            this.comment.addAll(Arrays.asList(comment));
            return this;
        }

        public Builder translation(String translationKey) {
            this.translation = translationKey;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            List<String> level = List.copyOf(currentPath);
            if (!comment.isEmpty()) {
                levelComments.put(level, String.join("\n", comment));
            }
            if (translation != null) {
                levelTranslationKeys.put(level, translation);
            }
            clearContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(this, path, defaultValue, o -> o != null && type.isAssignableFrom(o.getClass()),
                    null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(this, path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path, defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(this, path, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(listValue(path, defaultValue, elementValidator, false));
        }

        /**
         * The newElementSupplier argument is ignored in this stub, while NeoForge keeps it with
         * the list entry for adding new elements.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(listValue(path, defaultValue, elementValidator, true));
        }

        private <T> ConfigValue<List<? extends T>> listValue(String path, List<? extends T> defaultValue,
                Predicate<Object> element, boolean allowEmpty) {
            List<? extends T> def = List.copyOf(defaultValue);
            Predicate<Object> valid = o -> o instanceof List<?> l && (allowEmpty || !l.isEmpty())
                    && l.stream().allMatch(element);
            UnaryOperator<Object> fix = o -> {
                if (!(o instanceof List<?> l)) {
                    return new ArrayList<>(def);
                }
                List<Object> kept = new ArrayList<>(l);
                kept.removeIf(element.negate());
                return kept.isEmpty() && !allowEmpty ? new ArrayList<>(def) : kept;
            };
            return new ConfigValue<>(this, path, def, valid, fix);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) {
                    throw new IllegalArgumentException("Path " + value.path + " already defined");
                }
            }
            values.add(value);
            clearContext();
            return value;
        }

        private void clearContext() {
            comment.clear();
            translation = null;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, new LinkedHashMap<>(levelComments), new LinkedHashMap<>(levelTranslationKeys));
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final List<String> comment;
        private final String translationKey;
        private final Predicate<Object> validator;
        private final UnaryOperator<Object> corrector;
        ModConfigSpec spec;

        ConfigValue(Builder b, String path, T defaultValue, Predicate<Object> validator, UnaryOperator<Object> corrector) {
            List<String> full = new ArrayList<>(b.currentPath);
            full.addAll(Builder.split(path));
            this.path = List.copyOf(full);
            this.defaultValue = defaultValue;
            this.comment = List.copyOf(b.comment);
            this.translationKey = b.translation;
            this.validator = validator;
            this.corrector = corrector;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        /** The comment written above the key: the given lines, then any range or allowed values. */
        public String getComment() {
            List<String> lines = new ArrayList<>(comment);
            String extra = extraComment();
            if (extra != null) {
                lines.add(extra);
            }
            return String.join("\n", lines);
        }

        String extraComment() {
            return null;
        }

        /** Whether a raw value read from the file is acceptable as it is. */
        public boolean test(Object raw) {
            return validator.test(raw);
        }

        /** The raw value to keep for what was read: itself when valid, else its correction. */
        public Object correct(Object raw) {
            if (test(raw)) {
                return raw;
            }
            return corrector != null ? corrector.apply(raw) : toRaw(defaultValue);
        }

        /**
         * This reads and converts the stored value on every call, whereas NeoForge caches the
         * value until the config is reloaded.
         */
        public T get() {
            CommentedConfig config = spec == null ? null : spec.loaded;
            if (config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            Object raw = config.get(path);
            return raw == null ? defaultValue : fromRaw(raw);
        }

        public T getRaw() {
            return get();
        }

        public void set(T value) {
            CommentedConfig config = spec == null ? null : spec.loaded;
            if (config == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            }
            config.set(path, toRaw(value));
        }

        public void save() {
            CommentedConfig config = spec == null ? null : spec.loaded;
            if (config instanceof FileConfig file) {
                file.save();
            }
        }

        Object defaultRaw() {
            return toRaw(defaultValue);
        }

        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return (T) raw;
        }

        Object toRaw(T value) {
            return value instanceof List<?> l ? new ArrayList<>(l) : value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String path, boolean defaultValue) {
            super(b, path, defaultValue, o -> o instanceof Boolean, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(Builder b, String path, int defaultValue, int min, int max) {
            super(b, path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max,
                    o -> o instanceof Integer i ? Math.max(min, Math.min(max, i)) : defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        String extraComment() {
            if (max == Integer.MAX_VALUE) {
                return "Range: > " + min;
            }
            if (min == Integer.MIN_VALUE) {
                return "Range: < " + max;
            }
            return "Range: " + min + " ~ " + max;
        }

        public int getAsInt() {
            return get();
        }

        @Override
        Integer fromRaw(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(Builder b, String path, double defaultValue, double min, double max) {
            super(b, path, defaultValue, o -> o instanceof Double d && d >= min && d <= max,
                    o -> o instanceof Double d ? (Object) Math.max(min, Math.min(max, d)) : defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        String extraComment() {
            return "Range: " + min + " ~ " + max;
        }

        @Override
        Double fromRaw(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Builder b, String path, T defaultValue) {
            super(b, path, defaultValue, o -> parse(defaultValue.getDeclaringClass(), o) != null, null);
            this.type = defaultValue.getDeclaringClass();
        }

        private static <E extends Enum<E>> E parse(Class<E> type, Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            if (raw instanceof String s) {
                for (E e : type.getEnumConstants()) {
                    if (e.name().equalsIgnoreCase(s)) {
                        return e;
                    }
                }
            }
            return null;
        }

        @Override
        String extraComment() {
            List<String> names = new ArrayList<>();
            for (T e : type.getEnumConstants()) {
                names.add(e.name());
            }
            return "Allowed Values: " + String.join(", ", names);
        }

        @Override
        T fromRaw(Object raw) {
            T e = parse(type, raw);
            return e != null ? e : defaultValue;
        }

        @Override
        Object toRaw(T value) {
            return value.name();
        }
    }
}
