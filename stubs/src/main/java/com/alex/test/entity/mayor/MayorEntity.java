/* Stand-in for the villages mod's com.alex.test.entity.mayor.MayorEntity: the NPC that runs a village. */
package com.alex.test.entity.mayor;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class MayorEntity extends NpcEntity {

    public MayorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public VillageManager resolveManager() {
        if (getVillageLink() == null || getServer() == null) return null;
        return VillageManagerRegistry.get(getServer()).get(getVillageLink().villageId());
    }
}
