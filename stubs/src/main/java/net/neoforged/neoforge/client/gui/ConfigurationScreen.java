/* Stand-in for NeoForge's net.neoforged.neoforge.client.gui.ConfigurationScreen: the generic screen listing a mod's configs (no drawing here). */
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    protected final ModContainer mod;
    protected final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.parent = parent;
    }

    /**
     * Host side: the rows the screen and its sub-screens show: each config, each section under its
     * translated title (modid.configuration.section unless the section names a key), each setting
     * under its translated name with its value.
     */
    public List<String> rows() {
        List<String> out = new ArrayList<>();
        for (ModConfig config : mod.getConfigs()) {
            ModConfigSpec spec = config.getSpec();
            out.add(config.getType() + " settings");
            List<String> section = null;
            for (ModConfigSpec.ConfigValue<?> v : spec.getValues()) {
                List<String> parent = v.getPath().subList(0, v.getPath().size() - 1);
                if (!parent.equals(section)) {
                    section = parent;
                    String key = spec.getLevelTranslationKeys().get(parent);
                    out.add("  " + Component.translatable(key != null ? key
                            : mod.getModId() + ".configuration." + String.join(".", parent)).getString());
                }
                out.add("    " + Component.translatable(v.getTranslationKey()).getString() + " = "
                        + (spec.isLoaded() ? v.getRaw() : v.getDefault()));
            }
        }
        return out;
    }
}
