/*
 * Hooks the storage mod's inventory connector on the server. Every 40 ticks it passes the
 * connector's position and connected blocks to TomsNetworks.noteNetwork. When the block entity is
 * removed, it asks TomsNetworks.forget to drop that position. Both hooks swallow runtime and
 * linkage errors, so a failure in this bookkeeping never interrupts the connector's own update or
 * removal.
 */
package net.zentetra.integrations.mixin;

import com.tom.storagemod.block.entity.InventoryConnectorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.zentetra.integrations.compat.storage.TomsNetworks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Quietly notes, server-side, which inventories share a network. Only ever records or
 * forgets - never changes what the connector itself does.
 */
@Mixin(value = InventoryConnectorBlockEntity.class, remap = false)
abstract class TomsConnectorMixin {

    @Inject(method = "updateServer", at = @At("TAIL"), remap = false)
    private void zentetraIntegrations$note(CallbackInfo ci) {
        try {
            BlockEntity be = (BlockEntity) (Object) this;
            // Runs every tick, but the neighbours only need refreshing every 40 ticks,
            // staggered by position.
            if (be.getLevel() == null || (be.getLevel().getGameTime() + be.getBlockPos().asLong()) % 40L != 0) return;
            // Reaching here means the stagger check passed. For example, game time 1000 plus a
            // packed position of 40 gives 1040, a multiple of 40. A negative sum also passes only
            // on multiples of 40, because Java's % keeps the sign and yields 0 only then.
            InventoryConnectorBlockEntity self = (InventoryConnectorBlockEntity) (Object) this;
            TomsNetworks.noteNetwork(be.getLevel(), be.getBlockPos(), self.getConnectedBlocks());
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    @Inject(method = "setRemoved", at = @At("HEAD"), remap = false)
    private void zentetraIntegrations$forget(CallbackInfo ci) {
        try {
            BlockEntity be = (BlockEntity) (Object) this;
            // Injected at HEAD, so this runs before the connector's own removal work.
            TomsNetworks.forget(be.getLevel(), be.getBlockPos());
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
