/* Stand-in for EMI's dev.emi.emi.api.widget.WidgetHolder: keeps the widgets a recipe adds. */
package dev.emi.emi.api.widget;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A class here; EMI's WidgetHolder is an interface, with getWidth and getHeight.
 */
public class WidgetHolder {
    public final List<Widget> widgets = new ArrayList<>();

    public SlotWidget addSlot(EmiIngredient stack, int x, int y) {
        SlotWidget slot = new SlotWidget(stack, x, y);
        widgets.add(slot);
        return slot;
    }

    public TextWidget addText(Component text, int x, int y, int color, boolean shadow) {
        TextWidget widget = new TextWidget(text, x, y, color, shadow);
        widgets.add(widget);
        return widget;
    }

    public TextWidget addText(FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        TextWidget widget = new TextWidget(text, x, y, color, shadow);
        widgets.add(widget);
        return widget;
    }
}
