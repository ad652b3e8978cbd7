/* Stand-in for Moonlight's net.mehvahdjukaar.moonlight.api.block.TextHolder: the lines of text on a sign. */
package net.mehvahdjukaar.moonlight.api.block;

import net.minecraft.network.chat.Component;

public class TextHolder {
    private final Component[] messages;

    public TextHolder(int lines) {
        messages = new Component[lines];
        for (int i = 0; i < lines; i++) messages[i] = Component.literal("");
    }

    public int size() {
        return messages.length;
    }

    public Component getMessage(int line) {
        return messages[line];
    }

    public void setMessage(int line, Component message) {
        messages[line] = message;
    }
}
