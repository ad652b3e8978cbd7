/*
 * Exposes three forms of a village name from the optional VillageNames and returns null whenever
 * that class is missing or a call fails. Presence is probed once when this class initialises and
 * is cached in PRESENT. Each public method returns null early when PRESENT is false, and otherwise
 * delegates to Bridge inside a catch, so callers only ever see a string or null.
 */
package net.zentetra.integrations;

import com.alex.test.village.VillageManager;
import com.alex.test.village.names.VillageNames;

import javax.annotation.Nullable;

/**
 * Wrapper around the additions' VillageNames, so a build without them still
 * boots. The real calls live in Bridge, which is only loaded once the class
 * has been found, and every entry point folds a LinkageError into the same
 * "not available".
 */
public final class VillageNameHook {

    private static final boolean PRESENT = present();

    private VillageNameHook() {
    }

    public static boolean available() {
        return PRESENT;
    }

    /** Title form of the village name - null when unavailable. */
    @Nullable
    public static String title(VillageManager village) {
        if (!PRESENT) {
            return null;
        }
        try {
            return Bridge.title(village);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** In-sentence form of the village name - null when unavailable. */
    @Nullable
    public static String inSentence(VillageManager village) {
        if (!PRESENT) {
            return null;
        }
        try {
            return Bridge.inSentence(village);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    private static boolean present() {
        try {
            // Passing false for initialize only checks that the class can be found; it does not
            // run the static initialisers of VillageNames.
            Class.forName("com.alex.test.village.names.VillageNames", false, VillageNameHook.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * The village's custom name, else its default name in title form.
     * Null when unavailable.
     */
    @Nullable
    public static String own(VillageManager village) {
        if (!PRESENT) {
            return null;
        }
        try {
            return Bridge.own(village);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Everything touching com.alex.test.village.names. Loaded only once
     * the class is known to exist.
     */
    private static final class Bridge {

        static String own(VillageManager village) {
            // An empty custom name means none was set, so the default title-form name is used
            // instead, turned into a plain string with getString.
            String name = VillageNames.customName(village);
            return name.isEmpty()
                    ? VillageNames
                            .defaultName(village, VillageNames.Form.TITLE)
                            .getString()
                    : name;
        }

        static String title(VillageManager village) {
            return VillageNames.plain(
                    village, VillageNames.Form.TITLE);
        }

        static String inSentence(VillageManager village) {
            return VillageNames.plain(
                    village, VillageNames.Form.IN_SENTENCE);
        }
    }
}
