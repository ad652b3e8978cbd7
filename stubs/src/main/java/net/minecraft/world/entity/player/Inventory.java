/* Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: a player's 36 main slots. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    public Inventory(Player player) {
        this.player = player;
    }

    /**
     * Only 36 main slots; Minecraft's adds armour and offhand, for 41.
     */
    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    /**
     * Fills matching stacks in slot order; Minecraft's tries the selected and offhand slots first.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack there = items.get(i);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int move = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                if (move > 0) {
                    there.grow(move);
                    stack.shrink(move);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

}
