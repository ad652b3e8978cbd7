/* Stand-in for REI's me.shedaniel.rei.api.client.gui.widgets.Slot: an entry slot at a point. */
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryStack;

public class Slot extends Widget {
    public static final int UN_MARKED = 0, INPUT = 1, OUTPUT = 2;

    public final Point point;
    public final List<EntryStack<?>> entries = new ArrayList<>();
    public int noticeMark = UN_MARKED;

    public Slot(Point point) {
        this.point = point;
    }

    public Slot entries(Collection<? extends EntryStack<?>> stacks) {
        entries.addAll(stacks);
        return this;
    }

    public Slot markInput() {
        noticeMark = INPUT;
        return this;
    }

    public Slot markOutput() {
        noticeMark = OUTPUT;
        return this;
    }

    @Override
    public String toString() {
        return "slot " + point + (noticeMark == INPUT ? " input " : noticeMark == OUTPUT ? " output " : " ") + entries;
    }
}
