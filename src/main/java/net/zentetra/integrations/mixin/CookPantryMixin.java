/*
 * Gives each planner Pantry record a kit slot through the CookKit.Holder interface. Code that
 * holds a Pantry can cast it to Holder to read or set the kit. The forVillage hook attaches the
 * village's kit to this pantry after the method returns. The withoutHeld hook carries the kit over
 * to the fresh record, so derived pantries judge recipes against the same stations. If attaching
 * fails, the kit stays null.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.VillageManager;
import com.alex.test.village.villagers.cook.CookPlanner;

import net.zentetra.integrations.compat.food.CookKit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link CookPlanner.Pantry} — the snapshot record the planner judges recipes against,
 * given a kit field so every judgement sees the same stations. {@code forVillage} fills it.
 */
@Mixin(value = CookPlanner.Pantry.class, remap = false)
abstract class CookPantryMixin implements CookKit.Holder {

	/** This pantry's kit; null when none was attached. */
	@Unique
	private CookKit.Kit zentetraIntegrations$kit;

	@Override
	public CookKit.Kit zentetraIntegrations$kit() {
		// Null until the setter runs, whether it is called directly, through
		// CookKit.attachVillage, or from the withoutHeld copy.
		return zentetraIntegrations$kit;
	}

	@Override
	public void zentetraIntegrations$kit(CookKit.Kit kit) {
		this.zentetraIntegrations$kit = kit;
	}

	/** Attaches the village's kit once the pantry is built. */
	@Inject(method = "forVillage", at = @At("RETURN"), remap = false, require = 0)
	private void zentetraIntegrations$stations(VillageManager village, CallbackInfoReturnable<CookPlanner.Pantry> cir) {
		try {
			// Any error here is swallowed, so forVillage still returns normally, only with no kit
			// attached.
			CookKit.attachVillage(this, village);
		} catch (RuntimeException | LinkageError ignored) {
		}
	}

	/** {@code withoutHeld} returns a fresh record — the kit is copied onto it. */
	@Inject(method = "withoutHeld", at = @At("RETURN"), remap = false, require = 0)
	private void zentetraIntegrations$copy(CallbackInfoReturnable<CookPlanner.Pantry> cir) {
		// If withoutHeld hands back this same instance, the kit is already there, so only a
		// distinct record receives the copy. The cast works because every Pantry carries this
		// Holder interface.
		if (cir.getReturnValue() != (Object) this) {
			((CookKit.Holder) cir.getReturnValue()).zentetraIntegrations$kit(this.zentetraIntegrations$kit);
		}
	}
}
