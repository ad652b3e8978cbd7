/* Stand-in for NeoForge's net.neoforged.neoforge.items.IItemHandler: a block's slotted item inventory. */
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what could not be inserted; with simulate nothing changes. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or, with simulate, would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
