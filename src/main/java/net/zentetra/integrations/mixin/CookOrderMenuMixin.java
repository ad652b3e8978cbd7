/*
 * After the buffer constructor of StorageRoomMenu returns, reports the result item of each listed
 * dish to ModdedCooking.offered. CookOrderProducerMixin then uses those items to name the cook as
 * producer when StockReserves finds none.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.ui.StorageRoomMenu;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a storage room menu is built from its buffer, the items of the dishes it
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
     * The descriptor pins the constructor taking an id, a player inventory and a buffer, so no
     * other constructor is hooked; require = 0 keeps loading if that constructor is absent.
     */
    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/network/RegistryFriendlyByteBuf;)V",
            at = @At("RETURN"), remap = false, require = 0)
    private void zentetraIntegrations$offered(int id,
                                               Inventory inv,
                                               RegistryFriendlyByteBuf buf,
                                               CallbackInfo ci) {
        try {
            // The full list of result items is passed every time such a menu is built.
            ModdedCooking.offered(
                    dishes().stream().map(StorageRoomMenu.Dish::result).toList());
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
