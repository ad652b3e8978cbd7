/* Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor: a level access on the server side (only the type is used here). */
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
