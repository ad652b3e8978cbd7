/* Stand-in for REI's me.shedaniel.rei.api.client.gui.widgets.Widgets: the widget factories the mod calls. */
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.DrawableConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class Widgets {
    private Widgets() {
    }

    public static Slot createSlot(Point point) {
        return new Slot(point);
    }

    public static Label createLabel(Point point, Component text) {
        return new Label(point, text);
    }

    public static Panel createRecipeBase(Rectangle rectangle) {
        return new Panel(rectangle);
    }

    public static Widget createDrawableWidget(DrawableConsumer drawable) {
        return new Widget() {
            @Override
            public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
                drawable.render(graphics, mouseX, mouseY, delta);
            }

            @Override
            public String toString() {
                return "drawable";
            }
        };
    }
}
