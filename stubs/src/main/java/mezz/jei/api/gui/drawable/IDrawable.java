/* Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable. */
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    /**
     * Draws nothing here, where JEI declares this abstract, so each drawable renders itself.
     */
    default void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
    }
}
