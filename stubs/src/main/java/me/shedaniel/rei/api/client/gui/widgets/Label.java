/* Stand-in for REI's me.shedaniel.rei.api.client.gui.widgets.Label: a line of text at a point. */
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import net.minecraft.network.chat.Component;

public class Label extends Widget {
    public final Point point;
    public final Component text;
    public boolean leftAligned;
    public boolean shadow = true;
    public int color = -1;

    public Label(Point point, Component text) {
        this.point = point;
        this.text = text;
    }

    public Label leftAligned() {
        leftAligned = true;
        return this;
    }

    public Label noShadow() {
        shadow = false;
        return this;
    }

    public Label color(int color) {
        this.color = color;
        return this;
    }

    @Override
    public String toString() {
        return "label " + point + " " + text;
    }
}
