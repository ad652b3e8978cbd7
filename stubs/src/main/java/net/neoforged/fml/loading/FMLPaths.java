/* Stand-in for FML's net.neoforged.fml.loading.FMLPaths: the game's folders, under the host's run directory. */
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path rootPath) {
        Path root = rootPath.toAbsolutePath().normalize();
        for (FMLPaths p : values()) {
            p.absolute = p.relative.isEmpty() ? root : root.resolve(p.relative);
        }
    }

    public Path get() {
        // Unlike FML, which returns null here, an unset path is resolved from the working
        // directory.
        if (absolute == null) {
            loadAbsolutePaths(Path.of("."));
        }
        return absolute;
    }
}
