/* Stand-in for the villages mod's com.alex.test.village.brain.VillagerDiary: a villager's log lines. */
package com.alex.test.village.brain;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.Level;

public class VillagerDiary {
    private final List<String> lines = new ArrayList<>();

    public static String ts(Level level) {
        return "[" + (level == null ? 0L : level.getGameTime()) + "]";
    }

    public void log(String line) { lines.add(line); }
    public List<String> lines() { return lines; }
}
