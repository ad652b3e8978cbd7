/* Stand-in for the villages mod's com.alex.test.village.villagers.cook.VillageKitchens: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.cook;

import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.KitchenStations;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class VillageKitchens implements KitchenStations {
    private final List<KitchenBuilding> kitchens = new ArrayList<>();

    public VillageKitchens(VillageManager village) {
        for (Building b : village.getBuildings()) {
            if (b instanceof KitchenBuilding k && k.isValid()) kitchens.add(k);
        }
    }

    public List<KitchenBuilding> kitchens() {
        return kitchens;
    }

    public KitchenBuilding kitchenOf(BlockPos pos) {
        if (pos == null) return null;
        for (KitchenBuilding k : kitchens) {
            if (k.contains(pos)) return k;
        }
        return null;
    }
}
