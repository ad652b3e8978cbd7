/* Stand-in for the villages mod's com.alex.test.village.building.StorageInventory: one storage
   container's slots, as the village uses them. */
package com.alex.test.village.building;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public interface StorageInventory {
    int size();

    ItemStack peek(int slot);

    ItemStack take(int slot, int count);

    /** Inserts as much as fits and returns what is left over. */
    ItemStack insert(ItemStack stack, boolean simulate);

    /** Identity of the underlying container, so two positions of one container count once. */
    Object key();

    /** A NeoForge item handler seen as storage. */
    class OfHandler implements StorageInventory {
        private final IItemHandler handler;
        private final BlockPos pos;

        public OfHandler(IItemHandler handler, BlockPos pos) {
            this.handler = handler;
            this.pos = pos;
        }

        public IItemHandler handler() { return handler; }
        public BlockPos pos() { return pos; }

        @Override
        public int size() { return handler.getSlots(); }

        @Override
        public ItemStack peek(int slot) { return handler.getStackInSlot(slot); }

        @Override
        public ItemStack take(int slot, int count) { return handler.extractItem(slot, count, false); }

        @Override
        public ItemStack insert(ItemStack stack, boolean simulate) {
            ItemStack left = stack;
            for (int i = 0; i < handler.getSlots() && !left.isEmpty(); i++) {
                left = handler.insertItem(i, left, simulate);
            }
            return left;
        }

        @Override
        public Object key() { return handler; }
    }
}
