/* Stand-in for the villages mod's com.alex.test.village.stats.VillagerStats: a villager's needs
   (wellbeing and hunger, 0 to 100). */
package com.alex.test.village.stats;

public class VillagerStats {
    /** When hunger counts as critical. */
    public static class HungerRules {
        private final float critical;

        public HungerRules(float critical) {
            this.critical = critical;
        }

        public boolean isCritical(VillagerStats stats) {
            return stats.hunger <= critical;
        }
    }

    public float wellbeing = 100;
    public float hunger = 100;
    private HungerRules hungerRules = new HungerRules(10);

    public HungerRules hungerRules() { return hungerRules; }

    public void clamp() {
        wellbeing = Math.max(0, Math.min(100, wellbeing));
        hunger = Math.max(0, Math.min(100, hunger));
    }
}
