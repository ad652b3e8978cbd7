/* Stand-in for Minecraft's net.minecraft.locale.Language: the current translation table (keys are their own text until the client loads one). */
package net.minecraft.locale;

public abstract class Language {
    private static Language instance = new Language() {
        @Override
        public String getOrDefault(String key, String fallback) {
            return fallback;
        }
    };

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) { return getOrDefault(key, key); }
}
