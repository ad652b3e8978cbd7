/* Stand-in for FTB Library's dev.ftb.mods.ftblibrary.icon.ItemIcon: an icon showing one item. */
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemIcon extends Icon {
    private final ItemStack stack;

    public ItemIcon(ItemStack stack) {
        this.stack = stack;
    }

    public static Icon getItemIcon(String id) {
        return new ItemIcon(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))));
    }

    @Override
    public String toString() {
        return "item icon " + stack;
    }
}
