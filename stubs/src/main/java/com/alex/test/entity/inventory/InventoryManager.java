/* Stand-in for the villages mod's com.alex.test.entity.inventory.InventoryManager: a villager's
   27-slot pack. */
package com.alex.test.entity.inventory;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class InventoryManager {
    public static final int SIZE = 27;

    private final ItemStack[] slots = new ItemStack[SIZE];

    public InventoryManager() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public ItemStack[] getSlots() { return slots; }

    public ItemStack getSlot(int i) {
        return i >= 0 && i < slots.length ? slots[i] : ItemStack.EMPTY;
    }

    public void setSlot(int i, ItemStack stack) {
        if (i >= 0 && i < slots.length) slots[i] = stack == null ? ItemStack.EMPTY : stack;
    }

    public void reduceSlot(int i, int count) {
        ItemStack s = getSlot(i);
        if (s.isEmpty()) return;
        s.shrink(count);
        if (s.isEmpty()) slots[i] = ItemStack.EMPTY;
    }

    public int capacityFor(ItemStack stack) {
        int room = 0;
        for (ItemStack s : slots) {
            if (s.isEmpty()) room += stack.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(s, stack)) room += Math.max(0, s.getMaxStackSize() - s.getCount());
        }
        return room;
    }

    public boolean addItem(ItemStack stack) {
        if (stack.isEmpty()) return true;
        if (capacityFor(stack) < stack.getCount()) return false;
        int left = stack.getCount();
        for (ItemStack s : slots) {
            if (left <= 0) break;
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(left, s.getMaxStackSize() - s.getCount());
                if (n > 0) { s.grow(n); left -= n; }
            }
        }
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (slots[i].isEmpty()) {
                int n = Math.min(left, stack.getMaxStackSize());
                slots[i] = stack.copyWithCount(n);
                left -= n;
            }
        }
        return true;
    }

    public boolean mayUse(ItemStack stack) {
        return stack != null && !stack.isEmpty();
    }
}
