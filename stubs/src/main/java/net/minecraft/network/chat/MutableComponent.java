/* Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a component that can be styled and appended to. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(String contents) {
        this.contents = contents;
    }

    @Override
    public String getContents() { return contents; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> f) { return setStyle(f.apply(style)); }

    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.contents.equals(contents) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() { return contents.hashCode() * 31 + siblings.hashCode(); }

    /**
     * toString here returns the plain text, whereas Minecraft's prints a debug form naming
     * contents, siblings and style.
     */
    @Override
    public String toString() { return getString(); }
}
