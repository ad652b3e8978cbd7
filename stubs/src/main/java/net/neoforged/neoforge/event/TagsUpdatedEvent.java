/* Stand-in for NeoForge's net.neoforged.neoforge.event.TagsUpdatedEvent: posted after tags are (re)loaded. */
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
    public TagsUpdatedEvent() {
    }
}
