/* Stand-in for the brain state of a villager in the villages mod (what Activity.Context.brain()
   and VillagerModel.brain() return): needs, diary and skill. */
package com.alex.test.village.brain;

import com.alex.test.village.stats.VillagerStats;

public class VillagerBrain {
    private final VillagerStats needs = new VillagerStats();
    private final VillagerDiary diary = new VillagerDiary();
    private int farmerSkillLevel;

    public VillagerStats needs() { return needs; }
    public VillagerDiary diary() { return diary; }
    public int farmerSkillLevel() { return farmerSkillLevel; }
}
