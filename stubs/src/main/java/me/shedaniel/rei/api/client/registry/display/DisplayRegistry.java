/* Stand-in for REI's me.shedaniel.rei.api.client.registry.display.DisplayRegistry: keeps the added displays. */
package me.shedaniel.rei.api.client.registry.display;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.common.display.Display;

public class DisplayRegistry {
    public final List<Display> displays = new ArrayList<>();

    public void add(Display display) {
        displays.add(display);
    }
}
