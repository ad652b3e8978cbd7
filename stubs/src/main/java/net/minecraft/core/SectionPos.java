/* Stand-in for Minecraft's net.minecraft.core.SectionPos: block/section coordinate maths. */
package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int c) { return c >> 4; }

    public static int sectionToBlockCoord(int c) { return c << 4; }
}
