/* Stand-in for JEI's mezz.jei.api.helpers.IGuiHelper: makes the drawables the mod asks for. */
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public class IGuiHelper {
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new IDrawable() {
            @Override public int getWidth() { return 16; }
            @Override public int getHeight() { return 16; }
            @Override public String toString() { return "item " + stack; }
        };
    }
}
