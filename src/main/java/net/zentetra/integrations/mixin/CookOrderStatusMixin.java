/*
 * Lets the restock-order status helpers explain cook orders. At the start of build, the village is
 * handed to CookOrders. The results of blocker and missing are then passed through CookOrders on
 * their way out. Every hook has require = 0, so a target method that cannot be found is skipped
 * instead of stopping the game. If CookOrders throws or fails to link, each return hook hands back
 * the value the core computed.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.network.StorageRoomPayloads;
import com.alex.test.village.VillageManager;
import com.alex.test.village.economy.StockOrderStatus;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.food.CookOrders;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link StockOrderStatus} — the shared blocked/missing helpers behind every
 * restock-order line; the cook's station and ingredient reasons are added here, and the
 * core answer is kept whenever ours fails.
 */
@Mixin(value = StockOrderStatus.class, remap = false)
abstract class CookOrderStatusMixin {

	/**
	 * Runs at the head of build and never sets a return value, so build always goes on to run its
	 * own body.
	 */
	@Inject(method = "build", at = @At("HEAD"), remap = false, require = 0)
	private static void zentetraIntegrations$village(ServerLevel level, VillageManager village, UUID frame,
			CallbackInfoReturnable<StorageRoomPayloads.StockStatus> cir) {
		CookOrders.village(village);
	}

	@ModifyReturnValue(method = "blocker", at = @At("RETURN"), remap = false, require = 0)
	private static String zentetraIntegrations$station(String why, @Local(argsOnly = true) Item item) {
		try {
			// A non-null core blocker always wins. CookOrders.blocked is asked only when the core
			// found nothing, so it can add a reason but never replace one.
			return why != null ? why : CookOrders.blocked(item);
		} catch (RuntimeException | LinkageError e) {
			return why;
		}
	}

	@ModifyReturnValue(method = "missing", at = @At("RETURN"), remap = false, require = 0)
	private static String zentetraIntegrations$ingredients(String what,
			@Local(argsOnly = true) VillageManager village, @Local(argsOnly = true) ServerLevel level,
			@Local(argsOnly = true) Item item) {
		try {
			// Unlike the blocker hook, the core text is always passed into CookOrders.missing, and
			// that call decides whether to keep, extend or replace it.
			return CookOrders.missing(what, village, level, item);
		} catch (RuntimeException | LinkageError e) {
			return what;
		}
	}
}
