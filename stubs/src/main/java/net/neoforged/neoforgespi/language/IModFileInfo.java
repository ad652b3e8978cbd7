/* Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModFileInfo: one mod file and the mods in it. */
package net.neoforged.neoforgespi.language;

import java.util.List;

import net.neoforged.neoforgespi.locating.IModFile;

public interface IModFileInfo {
    List<IModInfo> getMods();

    IModFile getFile();
}
