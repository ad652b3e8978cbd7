/* Stand-in for FML's net.neoforged.fml.config.ModConfig: one registered config of a mod, its type and file. */
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;
    private final Path fullPath;

    public ModConfig(Type type, ModConfigSpec spec, String modId, Path fullPath) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fullPath = fullPath;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fullPath.getFileName().toString();
    }

    public Path getFullPath() {
        return fullPath;
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
