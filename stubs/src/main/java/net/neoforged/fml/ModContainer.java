/* Stand-in for FML's net.neoforged.fml.ModContainer: one mod's id, configs and extension points.
 * Registering a config loads it from its TOML file in the host's run directory (a client config only on a client). */
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.zentetra.host.ConfigFiles;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T> java.util.Optional<T> getCustomExtension(Class<T> point) {
        return java.util.Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec configSpec) {
        String fileName = modId + "-" + type.extension() + ".toml";
        Path root = FMLPaths.GAMEDIR.get();
        Path file = type == ModConfig.Type.SERVER
                ? root.resolve("serverconfig").resolve(fileName)
                : FMLPaths.CONFIGDIR.get().resolve(fileName);
        ModConfig config = new ModConfig(type, configSpec, modId, file);
        configs.add(config);
        // Server configs are loaded when a server starts (the host's Game.start). NeoForge never loads
        // client configs on a dedicated server; their values keep throwing on get().
        if (type != ModConfig.Type.SERVER && (type != ModConfig.Type.CLIENT || FMLEnvironment.dist == Dist.CLIENT)) {
            ConfigFiles.load(config);
        }
    }
}
