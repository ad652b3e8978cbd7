/* Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a map-backed registry the host fills, tags included. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** defaultId: the entry that get/getKey fall back to, as in a defaulted registry (null = none). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized T register(ResourceLocation id, T value) {
        // Overwrites silently here, where Minecraft's registry throws on a duplicate id or value
        // and once frozen; this one never freezes.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public synchronized T get(ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultId == null ? v : byId.get(defaultId);
    }

    @Override
    public synchronized Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        // Always makes a holder, where Minecraft's registry throws unless it takes intrusive
        // holders and is not yet frozen.
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    /** Host side: puts the given ids into a tag (a tag never filled is empty). */
    public synchronized void bindTag(TagKey<T> tag, Collection<ResourceLocation> ids) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(ids);
    }

    @Override
    public synchronized Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (ResourceLocation id : tags.getOrDefault(tag, Set.of())) {
            T v = byId.get(id);
            if (v != null) out.add(createIntrusiveHolder(v));
        }
        return out;
    }

    @Override
    public synchronized Iterator<T> iterator() { return new ArrayList<>(byId.values()).iterator(); }
}
