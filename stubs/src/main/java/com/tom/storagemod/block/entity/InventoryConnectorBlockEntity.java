/* Stand-in for Tom's Storage's com.tom.storagemod.block.entity.InventoryConnectorBlockEntity: a connector and the blocks it joins (mixin target). */
package com.tom.storagemod.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class InventoryConnectorBlockEntity extends BlockEntity {
    private final List<BlockPos> connected = new ArrayList<>();

    public InventoryConnectorBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void updateServer() {
    }

    public List<BlockPos> getConnectedBlocks() {
        return connected;
    }

    public void setRemoved() {
    }
}
