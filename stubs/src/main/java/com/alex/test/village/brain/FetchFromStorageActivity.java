/* Stand-in for the villages mod's com.alex.test.village.brain.FetchFromStorageActivity: fetch an
   item from the village storage. */
package com.alex.test.village.brain;

import net.minecraft.world.item.ItemStack;

public class FetchFromStorageActivity extends WorkActivity {
    private final ItemStack sample;
    private final int count;
    private final String reason;

    public FetchFromStorageActivity(ItemStack sample, int count, String reason) {
        this.sample = sample;
        this.count = count;
        this.reason = reason;
    }

    public static FetchFromStorageActivity forItem(ItemStack sample, int count, String reason) {
        return new FetchFromStorageActivity(sample, count, reason);
    }

    public ItemStack sample() { return sample; }
    public int count() { return count; }
    public String reason() { return reason; }
}
