/* Stand-in for REI's me.shedaniel.rei.api.client.gui.widgets.Widget: base of the widgets a category sets up. */
package me.shedaniel.rei.api.client.gui.widgets;

import net.minecraft.client.gui.GuiGraphics;

public abstract class Widget {
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
    }
}
