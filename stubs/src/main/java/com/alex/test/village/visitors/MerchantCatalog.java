/* Stand-in for the villages mod's com.alex.test.village.visitors.MerchantCatalog: what a visiting
   merchant offers for each profession. */
package com.alex.test.village.visitors;

import com.alex.test.village.villagers.core.Profession;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.world.item.Item;

public final class MerchantCatalog {
    /** Goods offered per profession; the host fills it. */
    public static final Map<Profession, List<Item>> CANDIDATES = new HashMap<>();
    /** Items a merchant may sell at all; the host fills it. */
    public static final Set<Item> SELLABLE = new HashSet<>();

    private MerchantCatalog() {
    }

    public static List<Item> candidates(Profession job) {
        return List.copyOf(CANDIDATES.getOrDefault(job, List.of()));
    }

    public static boolean sellable(Item item) {
        return SELLABLE.contains(item);
    }
}
