/* Stand-in for the villages mod's com.alex.test.village.economy.away.AwayRun: one catch-up of the
   work done while a village was unloaded. */
package com.alex.test.village.economy.away;

public record AwayRun(long awayTicks) {
}
