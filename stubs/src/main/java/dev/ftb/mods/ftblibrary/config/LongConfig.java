/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.config.LongConfig: a long value between a minimum and a maximum. */
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

public class LongConfig extends ConfigValue<Long> {
    public final long min;
    public final long max;

    public LongConfig(String id, long value, Consumer<Long> setter, long defaultValue, long min, long max) {
        super(id, value, setter, defaultValue);
        this.min = min;
        this.max = max;
    }
}
