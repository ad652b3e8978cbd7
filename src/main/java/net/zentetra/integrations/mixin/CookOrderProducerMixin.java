/*
 * Changes StockReserves.producerOf only where it found no profession. An item that ModdedCooking
 * has seen offered is assigned to the cook, and any other item stays null.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.core.Profession;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * An item with no producer that {@link ModdedCooking} has seen offered is made
 * by the cook.
 */
@Mixin(value = StockReserves.class, remap = false)
abstract class CookOrderProducerMixin {

    @ModifyReturnValue(method = "producerOf", at = @At("RETURN"), remap = false, require = 0)
    private static Profession zentetraIntegrations$offered(Profession already,
                                                            @Local(argsOnly = true) Item item) {
        // A producer that is already set always wins, so this never reassigns one. The COOK answer
        // is what lets CookOrderFoodMixin count such items as the cook's orders.
        return already != null ? already
                : ModdedCooking.isOffered(item)
                ? Profession.COOK : null;
    }
}
