/* Stand-in for ZenteTra Additions' net.zentetra.additions.api.SupplyLots (reached by reflection): keeps the supply lots traders may bring. */
package net.zentetra.additions.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SupplyLots {
    public static final List<String> LOTS = new ArrayList<>();

    private SupplyLots() {
    }

    public static void add(String... lots) {
        LOTS.addAll(Arrays.asList(lots));
    }
}
