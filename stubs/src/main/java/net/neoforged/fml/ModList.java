/* Stand-in for FML's net.neoforged.fml.ModList: which mods are loaded, and their files (both set by the host). */
package net.neoforged.fml;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.neoforged.neoforgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private volatile Set<String> loaded = Set.of();
    private volatile List<IModFileInfo> modFiles = List.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public List<IModFileInfo> getModFiles() {
        return modFiles;
    }

    /**
     * Not in FML; until the host calls this, isLoaded is false for every id.
     */
    public void setLoaded(Collection<String> modIds) {
        loaded = Set.copyOf(modIds);
    }

    public void setModFiles(List<IModFileInfo> files) {
        modFiles = List.copyOf(files);
    }
}
