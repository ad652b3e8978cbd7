/* Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records the text it is asked to draw. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** One drawn line of text. */
    public record Drawn(String text, int x, int y, int color, boolean dropShadow) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Drawn(text, x, y, color, dropShadow));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        // Only sequences made by forward keep their text; any other becomes its toString, whereas
        // Minecraft draws every sequence's characters.
        String s = text instanceof FormattedCharSequence.Forward f ? f.text() : String.valueOf(text);
        return drawString(font, s, x, y, color, dropShadow);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }
}
