/* Stand-in for Minecraft's net.minecraft.util.datafix.DataFixTypes: which data fixer a save uses (none run here). */
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
