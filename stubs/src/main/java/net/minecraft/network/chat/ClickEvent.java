/* Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent: what clicking a text does. */
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action {
        OPEN_URL,
        RUN_COMMAND
    }
}
