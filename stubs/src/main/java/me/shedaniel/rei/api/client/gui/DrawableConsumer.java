/* Stand-in for REI's me.shedaniel.rei.api.client.gui.DrawableConsumer: free drawing inside a widget. */
package me.shedaniel.rei.api.client.gui;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface DrawableConsumer {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float delta);
}
