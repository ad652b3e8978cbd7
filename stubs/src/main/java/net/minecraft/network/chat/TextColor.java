/* Stand-in for Minecraft's net.minecraft.network.chat.TextColor: an RGB text colour. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value) {
    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f.isColor() ? new TextColor(f.getColor()) : null;
    }
}
