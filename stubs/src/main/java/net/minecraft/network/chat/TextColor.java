/* Stand-in for Minecraft's net.minecraft.network.chat.TextColor: an RGB text colour. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value, String name) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }
}
