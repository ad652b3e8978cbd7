/* Stand-in for Minecraft's net.minecraft.network.chat.Component: styled chat text. */
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();

    /** This component's own text, without its siblings. */
    String getContents();

    List<Component> getSiblings();

    /** The text of this component followed by that of its siblings. */
    @Override
    default String getString() {
        StringBuilder b = new StringBuilder(getContents());
        for (Component c : getSiblings()) b.append(c.getString());
        return b.toString();
    }

    default MutableComponent copy() {
        MutableComponent m = new MutableComponent(getContents()).setStyle(getStyle());
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** A translated text, looked up in the current language when made (the key when it has none). */
    static MutableComponent translatable(String key) {
        return new MutableComponent(net.minecraft.locale.Language.getInstance().getOrDefault(key));
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}
