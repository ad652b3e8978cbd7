/*
 * Runs at the head of the static orderInfo. When ModdedForgeOrders has an answer for the item, it
 * is set as the return value, which cancels the stock lookup; a null answer or a failure lets the
 * method run as usual.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.orders.ModdedForgeOrders;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Answers the blacksmith's order info for modded items from
 * {@link ModdedForgeOrders#orderInfo}, falling back to the stock lookup otherwise.
 */
@Mixin(value = BlacksmithActivity.class, remap = false)
public abstract class BlacksmithOrderInfoMixin {
    /**
     * require = 0 lets loading carry on if this target is not found.
     */
    @Inject(method = "orderInfo", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$moddedOrderInfo(Item item,
                                                              CallbackInfoReturnable<BlacksmithActivity.OrderInfo> cir) {
        try {
            BlacksmithActivity.OrderInfo info = ModdedForgeOrders.orderInfo(item);
            if (info != null) cir.setReturnValue(info);
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
