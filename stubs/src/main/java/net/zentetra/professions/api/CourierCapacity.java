/* Stand-in for ZenteTra Professions' net.zentetra.professions.api.CourierCapacity: keeps the registered carry-bonus providers. */
package net.zentetra.professions.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import com.alex.test.entity.NpcEntity;

public final class CourierCapacity {
    private static final List<ToIntFunction<NpcEntity>> PROVIDERS = new ArrayList<>();

    private CourierCapacity() {
    }

    public static void register(ToIntFunction<NpcEntity> provider) {
        PROVIDERS.add(provider);
    }

    /** The extra slots a Courier carries on a round: what every provider adds. */
    public static int extraSlots(NpcEntity courier) {
        int n = 0;
        for (ToIntFunction<NpcEntity> p : PROVIDERS) n += p.applyAsInt(courier);
        return n;
    }
}
