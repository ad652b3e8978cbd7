/*
 * isForgeItem can only change from false to true, never back again. forgeItems keeps its original
 * order and gains the modded items after the original ones. Both answers come from
 * ModdedForgeOrders.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.economy.StockReserves;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.orders.ModdedForgeOrders;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds modded forge items to the stock reserves' forge item check and list.
 *
 * <p>Both injections run at RETURN, so the original result is computed first and ours is only
 * appended.</p>
 */
@Mixin(value = StockReserves.class, remap = false)
public abstract class StockReservesForgeMixin {

    @Inject(method = "isForgeItem", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$moddedForgeItem(Item item, CallbackInfoReturnable<Boolean> cir) {
        try {
            // A true original answer is kept without asking ModdedForgeOrders.
            if (!cir.getReturnValueZ() && ModdedForgeOrders.isOurs(item)) cir.setReturnValue(true);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    @Inject(method = "forgeItems", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$moddedForgeItems(CallbackInfoReturnable<List<Item>> cir) {
        try {
            List<Item> ours = ModdedForgeOrders.items();
            // With no modded items, the original list object is returned untouched.
            if (ours.isEmpty()) return;
            // A new ArrayList is built so the returned list is never modified in place.
            List<Item> all = new ArrayList<>(cir.getReturnValue());
            // contains keeps duplicates out. For example, original [A, B] plus ours [B, C] gives
            // [A, B, C].
            for (Item i : ours) if (!all.contains(i)) all.add(i);
            cir.setReturnValue(all);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
