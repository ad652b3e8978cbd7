/* Stand-in for the villages mod's com.alex.test.village.brain.Activity: one step of a villager's
   behaviour, with the context it runs in and the status it reports. */
package com.alex.test.village.brain;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import net.minecraft.server.level.ServerLevel;

public interface Activity {

    enum Status { RUNNING, DONE }

    record Context(ServerLevel level, VillageManager mgr, NpcEntity npc, VillagerModel model, VillagerBrain brain) {
    }
}
