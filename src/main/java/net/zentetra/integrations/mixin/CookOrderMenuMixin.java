/*
 * After either constructor of StorageRoomMenu returns, reports the result item of each listed
 * dish to ModdedCooking.offered. CookOrderProducerMixin then uses those items to name the cook as
 * producer when StockReserves finds none.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.ui.StorageRoomMenu;

import java.util.List;

import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a storage room menu is built, on the server or from its buffer, the items of the dishes it
 * offers are passed on to {@link ModdedCooking}.
 */
@Mixin(value = StorageRoomMenu.class, remap = false)
abstract class CookOrderMenuMixin {

    /**
     * Shadow of the menu's own dishes accessor, called here only after the constructor has
     * finished.
     */
    @Shadow(remap = false)
    public abstract List<StorageRoomMenu.Dish> dishes();

    /**
     * The descriptors pin the client's constructor taking an id, a player inventory and a buffer,
     * and the server's taking the storage room, so a dedicated server learns the dishes too;
     * require = 0 keeps loading if either constructor is absent.
     */
    @Inject(method = {"<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/network/RegistryFriendlyByteBuf;)V",
            "<init>(ILnet/minecraft/world/entity/player/Inventory;Lcom/alex/test/village/building/StorageBuilding;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lcom/alex/test/entity/mayor/MayorEntity;)V"},
            at = @At("RETURN"), remap = false, require = 0)
    private void zentetraIntegrations$offered(CallbackInfo ci) {
        try {
            // The full list of result items is passed every time such a menu is built.
            ModdedCooking.offered(
                    dishes().stream().map(StorageRoomMenu.Dish::result).toList());
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
