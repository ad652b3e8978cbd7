/* Stand-in for Tom's Storage's com.tom.storagemod.block.entity.InventoryConnectorBlockEntity: a connector and the blocks it joins (mixin target); its item handler is every joined inventory's slots in turn. */
package com.tom.storagemod.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class InventoryConnectorBlockEntity extends BlockEntity implements IItemHandler {
    private final List<BlockPos> connected = new ArrayList<>();

    public InventoryConnectorBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Runs every server tick (the block's ticker). */
    public void updateServer() {
    }

    public List<BlockPos> getConnectedBlocks() {
        return connected;
    }

    /**
     * Empty and without a call to super, so unlike Minecraft's BlockEntity.setRemoved this never
     * marks the entity removed and isRemoved stays false.
     */
    public void setRemoved() {
    }

    private List<IItemHandler> handlers() {
        List<IItemHandler> out = new ArrayList<>();
        for (BlockPos p : connected) {
            IItemHandler h = getLevel().getCapability(Capabilities.ItemHandler.BLOCK, p, null);
            if (h != null && h != this) out.add(h);
        }
        return out;
    }

    @Override
    public int getSlots() {
        return handlers().stream().mapToInt(IItemHandler::getSlots).sum();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        for (IItemHandler h : handlers()) {
            if (slot < h.getSlots()) return h.getStackInSlot(slot);
            slot -= h.getSlots();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        for (IItemHandler h : handlers()) {
            if (slot < h.getSlots()) return h.insertItem(slot, stack, simulate);
            slot -= h.getSlots();
        }
        return stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        for (IItemHandler h : handlers()) {
            if (slot < h.getSlots()) return h.extractItem(slot, amount, simulate);
            slot -= h.getSlots();
        }
        return ItemStack.EMPTY;
    }
}
