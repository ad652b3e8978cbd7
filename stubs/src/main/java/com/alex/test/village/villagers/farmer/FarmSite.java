/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.FarmSite: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

final class FarmSite {
    private boolean cropField;
    private final Set<BlockPos> planted = new HashSet<>();
    private final Set<BlockPos> tilled = new HashSet<>();
    private final Set<BlockPos> tillable = new HashSet<>();
    private final Set<BlockPos> everFarmland = new HashSet<>();

    FarmSite(boolean cropField) {
        this.cropField = cropField;
    }

    Set<BlockPos> planted() { return planted; }
    Set<BlockPos> tilled() { return tilled; }
}
