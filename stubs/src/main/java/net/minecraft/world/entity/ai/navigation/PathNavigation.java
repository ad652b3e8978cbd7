/* Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: a mob's navigator. */
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Empty here; Minecraft's stop() clears the current path.
     */
    public void stop() {}
}
