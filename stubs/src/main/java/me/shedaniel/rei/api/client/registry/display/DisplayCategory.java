/* Stand-in for REI's me.shedaniel.rei.api.client.registry.display.DisplayCategory: what the mod's categories implement. */
package me.shedaniel.rei.api.client.registry.display;

import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.network.chat.Component;

public interface DisplayCategory<T extends Display> {
    CategoryIdentifier<? extends T> getCategoryIdentifier();

    Component getTitle();

    Renderer getIcon();

    default int getDisplayHeight() {
        return 66;
    }

    default int getDisplayWidth(T display) {
        return 150;
    }

    /**
     * Returns nothing, where REI's default gives a list holding only the recipe base panel.
     */
    default List<Widget> setupDisplay(T display, Rectangle bounds) {
        return List.of();
    }
}
