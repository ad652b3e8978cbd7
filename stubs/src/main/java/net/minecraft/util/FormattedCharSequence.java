/* Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: one wrapped, styled line of text. */
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    static FormattedCharSequence forward(String text, Style style) {
        return new Forward(text, style);
    }

    /** The stand-in's only kind of line: a text with one style. */
    record Forward(String text, Style style) implements FormattedCharSequence {
    }
}
