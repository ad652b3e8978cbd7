/* Stand-in for ZenteTra Additions' net.zentetra.additions.NameStyles (reached by reflection): keeps styled village names per place. */
package net.zentetra.additions;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alex.test.village.VillageManager;

public final class NameStyles {
    /** Styled names by village id, then by place ("" for any place). */
    public static final Map<UUID, Map<String, String>> NAMES = new ConcurrentHashMap<>();

    private NameStyles() {
    }

    public static String villageName(VillageManager village, String place, boolean inSentence) {
        Map<String, String> byPlace = NAMES.get(village.getVillageId());
        if (byPlace == null) return null;
        String name = byPlace.get(place);
        return name != null ? name : byPlace.get("");
    }
}
