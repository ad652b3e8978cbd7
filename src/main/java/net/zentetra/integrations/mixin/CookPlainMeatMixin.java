/*
 * Ties cook settings to their cook so the plain-meat rule can be applied per cook. The constructor
 * hook stores the cook and syncs the rule into the settings' values. allowsRecipe then asks
 * CookPlainMeat.refused, with that stored cook, before its own logic runs. Only a refusal changes
 * the answer; every other recipe goes through the original check.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.settings.ProfessionSettings;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.food.CookPlainMeat;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link CookSettings} — remembers the cook the settings belong to, syncs the "plain meat"
 * rule into them, and lets {@code allowsRecipe} refuse recipes that rule forbids.
 */
@Mixin(value = CookSettings.class, remap = false)
abstract class CookPlainMeatMixin {

	/**
	 * Assigned only by the constructor hook. If that hook was not applied, it stays null and
	 * refused receives null.
	 */
	@Unique
	private NpcEntity zentetraIntegrations$cook;

	@Shadow(remap = false) @Final
	private ProfessionSettings values;

	@Inject(method = "<init>", at = @At("TAIL"), remap = false, require = 0)
	private void zentetraIntegrations$rememberCook(NpcEntity cook, CallbackInfo ci) {
		// Injected at TAIL, so the final values field has already been assigned by the constructor
		// when sync reads it.
		this.zentetraIntegrations$cook = cook;
		CookPlainMeat.sync(cook, this.values);
	}

	@Inject(method = "allowsRecipe", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private void zentetraIntegrations$villageRule(Item recipe, CallbackInfoReturnable<Boolean> cir) {
		if (CookPlainMeat.refused(this.zentetraIntegrations$cook, recipe)) {
			// Setting the return value cancels allowsRecipe, so its own checks never run for a
			// refused recipe. This hook can turn the answer to false but never to true.
			cir.setReturnValue(false);
		}
	}
}
