/* Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModInfo: a mod's id, name and dependencies. */
package net.neoforged.neoforgespi.language;

import java.util.List;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    List<? extends ModVersion> getDependencies();

    interface ModVersion {
        String getModId();
    }
}
