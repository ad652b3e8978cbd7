/*
 * Gives modded dishes a default stock target. It runs after stockTarget has computed its answer. A
 * positive ModdedCooking.shelfTarget replaces that answer only when the computed target is zero or
 * below and the settings schema has no row for the dish's stock id. An explicit positive target,
 * or a schema row, always takes priority.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link CookSettings} — gives modded dishes a default shelf target when the settings have
 * none and the schema has no row of its own for the dish.
 */
@Mixin(value = CookSettings.class, remap = false)
abstract class CookTargetsMixin {

	@Inject(method = "stockTarget(Lnet/minecraft/world/item/Item;)I",
			at = @At("RETURN"), cancellable = true, remap = false, require = 0)
	private void zentetraIntegrations$moddedTarget(Item dish, CallbackInfoReturnable<Integer> cir) {
		try {
			// A shelfTarget of zero or below means the dish has no modded default.
			int t = ModdedCooking.shelfTarget(dish);
			if (t <= 0 || cir.getReturnValueI() > 0) return; // no modded target, or a target is already set
			// The row id comes from the item's registry key string, converted through stockId.
			String row = CookSettingsSchema.stockId(BuiltInRegistries.ITEM.getKey(dish).toString());
			if (CookSettingsSchema.SCHEMA.findRow(row).isPresent()) return; // the schema has its own row for this dish
			// Example: a dish with a modded target of 8, a computed target of 0 and no schema row
			// returns 8.
			cir.setReturnValue(t);
		} catch (RuntimeException | LinkageError ignored) {
		}
	}
}
