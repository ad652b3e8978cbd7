/*
 * Replaces three StockOrderStatus answers for stock pieces. Each hook runs at the head of its
 * method and cancels it when the item is a stock piece. For such items, blocker yields
 * KitchenLogs.stockBlocker, missing yields a fixed text, and unitCost yields an empty map. All
 * other items, and any error in KitchenLogs, fall through to the original methods.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.economy.StockOrderStatus;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.food.KitchenLogs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link StockOrderStatus} — stock pieces get their own blocker, missing text and an empty
 * unit cost instead of the producing profession's answers.
 */
@Mixin(value = StockOrderStatus.class, remap = false)
abstract class CookStockPiecesStatusMixin {

	@Inject(method = "blocker", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private static void zentetraIntegrations$pieceBlocker(CallbackInfoReturnable<String> cir,
			@Local(argsOnly = true) Item item) {
		try {
			// Whatever stockBlocker returns becomes the blocker, so the core check never runs for
			// a stock piece.
			if (KitchenLogs.isStockPiece(item)) cir.setReturnValue(KitchenLogs.stockBlocker(item));
		} catch (RuntimeException | LinkageError ignored) {
		}
	}

	/** A missing stock piece always points at the Lumberjack. */
	@Inject(method = "missing", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private static void zentetraIntegrations$pieceMissing(CallbackInfoReturnable<String> cir,
			@Local(argsOnly = true) Item item) {
		try {
			// The fixed text is returned for every stock piece, whichever item it is.
			if (KitchenLogs.isStockPiece(item)) cir.setReturnValue("the Lumberjack's cinnamon");
		} catch (RuntimeException | LinkageError ignored) {
		}
	}

	/** Stock pieces cost nothing per unit. */
	@Inject(method = "unitCost", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private static void zentetraIntegrations$pieceCost(Item item, CallbackInfoReturnable<Map<Item, Integer>> cir) {
		try {
			// An empty map means no input items are charged per unit.
			if (KitchenLogs.isStockPiece(item)) cir.setReturnValue(Map.of());
		} catch (RuntimeException | LinkageError ignored) {
		}
	}
}
