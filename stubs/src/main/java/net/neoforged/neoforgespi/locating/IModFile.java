/* Stand-in for NeoForge's net.neoforged.neoforgespi.locating.IModFile: a mod's file and what it holds. */
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    String getFileName();

    Path getFilePath();

    Path findResource(String... pathName);
}
