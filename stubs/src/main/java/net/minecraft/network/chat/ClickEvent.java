/* Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent: what clicking a text does. */
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public Action getAction() { return action; }

    public String getValue() { return value; }

    public enum Action {
        OPEN_URL,
        OPEN_FILE,
        RUN_COMMAND,
        SUGGEST_COMMAND,
        CHANGE_PAGE,
        COPY_TO_CLIPBOARD
    }
}
