/* Stand-in for Minecraft's net.minecraft.world.InteractionResult. */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS;
}
