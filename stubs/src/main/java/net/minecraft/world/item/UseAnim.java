/* Stand-in for Minecraft's net.minecraft.world.item.UseAnim. */
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, CROSSBOW
}
