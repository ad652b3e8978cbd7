/* Stand-in for EMI's dev.emi.emi.api.widget.TextWidget: a line of text at a position. */
package dev.emi.emi.api.widget;

public class TextWidget extends Widget {
    public final Object text;
    public final int x;
    public final int y;
    public final int color;
    public final boolean shadow;

    /**
     * Text may be any Object here; EMI requires a FormattedCharSequence.
     */
    public TextWidget(Object text, int x, int y, int color, boolean shadow) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.color = color;
        this.shadow = shadow;
    }

    @Override
    public String toString() {
        return "text " + x + "," + y + " " + (text instanceof net.minecraft.util.FormattedCharSequence.Forward f ? f.text() : text);
    }
}
