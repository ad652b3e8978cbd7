/* Stand-in for Minecraft's net.minecraft.network.chat.HoverEvent: what hovering over a text shows. */
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent h && h.action == action && java.util.Objects.equals(h.value, value);
    }

    @Override
    public int hashCode() { return action.hashCode() * 31 + java.util.Objects.hashCode(value); }

    public static final class Action<T> {
        /**
         * Only SHOW_TEXT exists here; Minecraft also has SHOW_ITEM and SHOW_ENTITY.
         */
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text", Component.class);
        private final String name;
        private final Class<T> type;

        private Action(String name, Class<T> type) {
            this.name = name;
            this.type = type;
        }
    }
}
