/* Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: SavedData by name, kept in memory; the host saves and loads the tags. */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** The saved form of each entry by name, as {"data": ...}; the host reads and fills this. */
    private final Map<String, CompoundTag> stored = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public Map<String, CompoundTag> stored() { return stored; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null && stored.containsKey(name)) {
            d = factory.deserializer().apply(stored.get(name).getCompound("data"), registries);
            cache.put(name, d);
        }
        return (T) d;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T d = get(factory, name);
        if (d == null) {
            d = factory.constructor().get();
            set(name, d);
        }
        return d;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty entry into its stored tag and marks it clean. */
    public void save() {
        cache.forEach((name, d) -> {
            if (!d.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", d.save(new CompoundTag(), registries));
            stored.put(name, root);
            d.setDirty(false);
        });
    }
}
