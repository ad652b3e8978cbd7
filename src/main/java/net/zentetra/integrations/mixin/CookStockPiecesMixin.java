/*
 * Marks stock pieces as the cook's product in the stock reserves while keeping them off the cook's
 * own want list. producerOf names COOK for a stock piece only when the core found no producer.
 * wants for COOK drops every stock piece. If KitchenLogs throws or fails to link, either hook
 * returns the core value.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.core.Profession;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.food.KitchenLogs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * {@link StockReserves} — stock pieces are produced by the cook, but never show up in the
 * cook's own wants.
 */
@Mixin(value = StockReserves.class, remap = false)
abstract class CookStockPiecesMixin {

	/** Stock pieces without a producer are the cook's. */
	@ModifyReturnValue(method = "producerOf", at = @At("RETURN"), remap = false, require = 0)
	private static Profession zentetraIntegrations$piece(Profession p, @Local(argsOnly = true) Item item) {
		try {
			// An existing producer is never overridden; only a null answer for a stock piece
			// becomes COOK.
			return p == null && KitchenLogs.isStockPiece(item) ? Profession.COOK : p;
		} catch (RuntimeException | LinkageError e) {
			return p;
		}
	}

	/** Filters stock pieces out of the cook's wants. */
	@ModifyReturnValue(method = "wants", at = @At("RETURN"), remap = false, require = 0)
	private List<StockReserves.Want> zentetraIntegrations$notTheCooks(List<StockReserves.Want> wants,
			@Local(argsOnly = true) Profession producer) {
		try {
			// Wants for other professions, and empty lists, pass through untouched.
			if (producer != Profession.COOK || wants.isEmpty()) return wants;
			// Nothing to remove: return the same list.
			if (wants.stream().noneMatch(w -> KitchenLogs.isStockPiece(w.item()))) return wants;
			// Builds a new list with Stream.toList(), which cannot be modified, keeping the
			// original order of the remaining wants.
			return wants.stream().filter(w -> !KitchenLogs.isStockPiece(w.item())).toList();
		} catch (RuntimeException | LinkageError e) {
			return wants;
		}
	}
}
