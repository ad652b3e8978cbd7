/* Stand-in for Dynamic Trees' com.dtteam.dynamictrees.util.LogsAndSticks: the logs and sticks a volume gives. */
package com.dtteam.dynamictrees.util;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class LogsAndSticks {
    public final List<ItemStack> logs;
    public final int sticks;

    public LogsAndSticks(List<ItemStack> logs, int sticks) {
        this.logs = logs;
        this.sticks = sticks;
    }
}
