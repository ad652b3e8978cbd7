/*
 * Works at the return of StorageContainers.inventory, on the server side only and only when
 * toms_storage is loaded. It asks TomsNetworks for a connector linked to the position. If that
 * connector is loaded and exposes a block item handler, the result is swapped for an OfHandler
 * over that handler.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.building.StorageContainers;
import com.alex.test.village.building.StorageInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.storage.TomsNetworks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * On the server, a container attached to a Tom's Storage network is replaced by the network's
 * item handler at its connector, so whatever reads this inventory works the whole network.
 */
@Mixin(value = StorageContainers.class, remap = false)
abstract class StorageNetworkMixin {

    @Inject(method = "inventory", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$network(Level level, BlockPos pos,
            CallbackInfoReturnable<StorageInventory> cir) {
        // A null original result is kept, so a position the original does not treat as a container
        // never becomes a network inventory.
        if (cir.getReturnValue() == null || level == null || level.isClientSide
                || !ZenteTraIntegrations.loaded("toms_storage")) return;
        // away book chests are left as they are
        if (cir.getReturnValue().getClass().getName().endsWith("AwayBook$BookChest")) return;
        try {
            BlockPos connector = TomsNetworks.connectorFor(level, pos);
            // The capability lookup is only made when the connector's position is loaded.
            if (connector == null || !level.isLoaded(connector)) return;
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, connector, null);
            // The connector's position, not the queried one, is stored with the handler.
            if (handler != null) cir.setReturnValue(new StorageInventory.OfHandler(handler, connector.immutable()));
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
