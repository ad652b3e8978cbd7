/*
 * A mod "file" of the host: a folder standing in for a mod's jar (its data/ and assets/ are read from it), with the
 * one mod in it, its display name and the ids it depends on. Answers ModList.getModFiles() as NeoForge's mod files do.
 */
package net.zentetra.host;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

public record ModFolder(String modId, String displayName, Path folder, List<String> dependencies)
        implements IModFileInfo, IModFile, IModInfo {

    public ModFolder {
        dependencies = List.copyOf(dependencies);
    }

    @Override
    public List<IModInfo> getMods() {
        return List.of(this);
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public String getFileName() {
        return folder.getFileName().toString();
    }

    @Override
    public Path getFilePath() {
        return folder;
    }

    @Override
    public Path findResource(String... pathName) {
        return folder.resolve(String.join("/", pathName));
    }

    @Override
    public String getModId() {
        return modId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public List<? extends ModVersion> getDependencies() {
        return dependencies.stream().map(id -> (ModVersion) () -> id).toList();
    }

    @Override
    public String toString() {
        return modId + " (" + folder + ")";
    }
}
