/* Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext. */
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, HEAD, FIXED
}
