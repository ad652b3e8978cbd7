/* Stand-in for Architectury's dev.architectury.event.Event (what FTB's events are made of): a plain list of listeners. */
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return listeners;
    }
}
