/* Stand-in for Minecraft's net.minecraft.world.Container: numbered item slots. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }
}
