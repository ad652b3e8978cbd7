/*
 * The host's part of NeoForge's config tracker: loads a registered ModConfig from its TOML file with NightConfig,
 * corrects it against the spec (writing defaults with their comments where the file lacks them, fixing values that
 * are out of range or of the wrong type, removing unknown keys), saves the file when anything changed, and hands the
 * loaded config to the spec so its values' get() answer from it.
 */
package net.zentetra.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigFiles {
    private static final Logger LOG = LoggerFactory.getLogger("host");

    private ConfigFiles() {}

    /** Loads (creating or correcting as needed) the config's file and makes its spec answer from it. */
    public static CommentedFileConfig load(ModConfig config) {
        Path file = config.getFullPath();
        ModConfigSpec spec = config.getSpec();
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't create the folder for " + file, e);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig data = CommentedFileConfig.builder(file)
                .sync()
                .preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE)
                .build();
        data.load();
        int fixes = spec.correct(data, (path, bad, fixed) -> {
            if (existed) {
                if (fixed == null) {
                    LOG.warn("[host] Config {}: removed the unknown key {}", file.getFileName(), String.join(".", path));
                } else {
                    LOG.warn("[host] Config {}: {} was {}, corrected to {}", file.getFileName(), String.join(".", path),
                            bad == null ? "missing" : bad, fixed);
                }
            }
        });
        if (!existed || fixes > 0) {
            data.save();
        }
        spec.acceptConfig(data);
        LOG.info("[host] Loaded {} config {} ({})", config.getType(), file,
                !existed ? "written with defaults" : fixes > 0 ? fixes + " correction(s)" : "unchanged");
        return data;
    }

    /** Reads the file again after it was edited, correcting it as at load. */
    public static void reload(ModConfig config) {
        load(config);
    }
}
