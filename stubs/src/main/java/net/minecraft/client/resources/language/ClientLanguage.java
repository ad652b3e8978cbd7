/* Stand-in for Minecraft's net.minecraft.client.resources.language.ClientLanguage: the client's translation table (mixin target). */
package net.minecraft.client.resources.language;

import java.util.Map;

public class ClientLanguage extends net.minecraft.locale.Language {
    private final Map<String, String> storage;

    public ClientLanguage(Map<String, String> storage) {
        this.storage = storage;
    }

    @Override
    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }
}
