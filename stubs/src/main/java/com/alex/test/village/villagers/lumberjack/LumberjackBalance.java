/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.LumberjackBalance: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack;

public final class LumberjackBalance {
    private LumberjackBalance() {}

    public static int chopTicks(int logs, boolean twoByTwo, double toolSpeed) {
        double perLog = 20.0 / Math.max(1.0, toolSpeed);
        return (int) Math.ceil(Math.max(0, logs) * perLog * (twoByTwo ? 1.5 : 1.0));
    }
}
