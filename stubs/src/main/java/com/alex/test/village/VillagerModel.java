/* Stand-in for the villages mod's com.alex.test.village.VillagerModel: a village's record of one
   villager (its id, its loaded entity, its brain). */
package com.alex.test.village;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.brain.VillagerBrain;
import java.util.UUID;

public class VillagerModel {
    public final UUID npcId;
    private NpcEntity puppet;
    private final VillagerBrain brain = new VillagerBrain();

    public VillagerModel(UUID npcId) {
        this.npcId = npcId;
    }

    public NpcEntity puppet() { return puppet; }
    public void setPuppet(NpcEntity puppet) { this.puppet = puppet; }
    public VillagerBrain brain() { return brain; }
}
