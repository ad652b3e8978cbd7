/* Stand-in for ZenteTra Additions' net.zentetra.additions.api.NomadTips (reached by reflection): keeps the food ids nomads may tip. */
package net.zentetra.additions.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NomadTips {
    public static final List<String> RAW = new ArrayList<>();
    public static final List<String> COOKED = new ArrayList<>();

    private NomadTips() {
    }

    public static void addRaw(String... ids) {
        RAW.addAll(Arrays.asList(ids));
    }

    public static void addCooked(String... ids) {
        COOKED.addAll(Arrays.asList(ids));
    }
}
