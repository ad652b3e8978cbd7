/* Stand-in for Minecraft's net.minecraft.world.level.LightLayer: sky or block light. */
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
