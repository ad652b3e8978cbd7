/* Stand-in for Minecraft's net.minecraft.core.Holder: a value, optionally tied to a registry entry. */
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(Holder<T> other) { return value() == other.value(); }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public boolean is(TagKey<T> tag) { return false; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** An entry of a registry; its key is looked up in the owning registry when asked. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final T value;

        public Reference(Registry<T> owner, T value) {
            this.owner = owner;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        /**
         * An unregistered value gives null here, or the default entry's key in a defaulted
         * registry, where Minecraft's Reference throws for an unbound key.
         */
        public ResourceKey<T> key() {
            ResourceLocation id = owner.getKey(value);
            return id == null ? null : ResourceKey.create(owner.key(), id);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            for (Holder<T> h : owner.getTagOrEmpty(tag)) if (h.value() == value) return true;
            return false;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key()); }

        @Override
        public String toString() { return "Reference{" + key() + "=" + value + "}"; }
    }
}
