/*
 * Threads the cook kit through the planner's decisions. Hooks that receive a pantry read the kit
 * carried on it through CookKit.kit. pickHeat gets no pantry, so it uses CookKit.current()
 * instead. Order judgements use the kit as CookKit.forOrders adjusts it. Every hook except
 * pickHeat edits a value the planner has already computed; pickHeat runs first and may cancel the
 * method.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.KitchenStations;
import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.food.AddonRecipes;
import net.zentetra.integrations.compat.food.CookKit;
import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * {@link CookPlanner} — the kit rules thread through the planner's judgements. Each hook
 * reads the kit carried on the pantry and falls back to the planner's own answer on error.
 */
@Mixin(value = CookPlanner.class, remap = false)
abstract class CookPlannerKitMixin {

	/** Lets the kit adjust the planner's deficit for a recipe. */
	@ModifyReturnValue(method = "deficit", at = @At("RETURN"), remap = false, require = 0)
	private static int zentetraIntegrations$deficit(int own, @Local(argsOnly = true) CookPlanner.Pantry pantry,
			@Local(argsOnly = true) CookActivity.Recipe recipe) {
		try {
			// The planner's figure is passed in as own, so CookKit.deficit decides whether to
			// keep, raise or lower it.
			return CookKit.deficit(pantry, recipe, own);
		} catch (RuntimeException | LinkageError e) {
			return own;
		}
	}

	/** A recipe the kit can't make is never an order candidate. */
	@ModifyReturnValue(method = "isOrderCandidate", at = @At("RETURN"), remap = false, require = 0)
	private static boolean zentetraIntegrations$order(boolean ok, @Local(argsOnly = true) CookPlanner.Pantry pantry,
			@Local(argsOnly = true) CookActivity.Recipe recipe) {
		try {
			// The && short-circuits, so the kit is consulted only when the planner already
			// accepts. The kit can narrow the candidates but never add one.
			return ok && CookKit.canMake(CookKit.kit(pantry), recipe);
		} catch (RuntimeException | LinkageError e) {
			return ok;
		}
	}

	/** Inputs only count if a batch still leaves what must stay behind. */
	@ModifyReturnValue(method = "hasInputs(Lcom/alex/test/village/villagers/cook/CookPlanner$Pantry;Lcom/alex/test/village/villagers/cook/settings/CookSettings;Lcom/alex/test/village/villagers/cook/behavior/CookActivity$Recipe;Z)Z",
			at = @At("RETURN"), remap = false, require = 0)
	private static boolean zentetraIntegrations$leave(boolean ok, @Local(argsOnly = true) CookPlanner.Pantry pantry,
			@Local(argsOnly = true) CookSettings settings, @Local(argsOnly = true) CookActivity.Recipe recipe,
			@Local(argsOnly = true) boolean forOrder) {
		try {
			// Order checks use the kit as forOrders reshapes it; every other check uses the
			// pantry's kit unchanged.
			CookKit.Kit kit = forOrder ? CookKit.forOrders(CookKit.kit(pantry)) : CookKit.kit(pantry);
			// Outside orders, meat that must be kept back blocks the recipe.
			if (!forOrder && ok && CookKit.keepMeatFor(kit, pantry, settings, recipe, 1)) return false;
			// Flexible addon recipes are judged by the kit alone, ignoring the planner's answer.
			if (AddonRecipes.flex(recipe.result()) != null) {
				// This branch can turn a planner false into true, because ok is not part of the
				// test.
				return CookKit.batchesLeaving(kit, pantry, recipe, 1) >= 1;
			}
			// Otherwise at least one batch must still fit on the real counts.
			return ok && CookKit.batchesLeaving(kit, pantry, recipe, 1) >= 1;
		} catch (RuntimeException | LinkageError e) {
			return ok;
		}
	}

	/**
	 * Shrinks the batch count until no meat has to be kept back (down to one batch), then to
	 * what the kit can leave behind.
	 */
	@ModifyReturnValue(method = "wantedBatches", at = @At("RETURN"), remap = false, require = 0)
	private static int zentetraIntegrations$batches(int batches, @Local(argsOnly = true) CookPlanner.Pantry pantry,
			@Local(argsOnly = true) CookSettings settings, @Local(argsOnly = true) CookActivity.Recipe recipe) {
		try {
			CookKit.Kit kit = CookKit.kit(pantry);
			while (batches > 1 && CookKit.keepMeatFor(kit, pantry, settings, recipe, batches)) batches--;
			// The loop's count is only an upper bound. batchesLeaving may reduce it further, and
			// no floor of one is applied here.
			return CookKit.batchesLeaving(kit, pantry, recipe, batches);
		} catch (RuntimeException | LinkageError e) {
			return batches;
		}
	}

	/** Trims order batches to what the kit allows, and offers an order part when nothing was chosen. */
	@ModifyReturnValue(method = "chooseOrder(Lcom/alex/test/village/building/KitchenStations;Lcom/alex/test/village/villagers/cook/CookPlanner$Pantry;Lcom/alex/test/village/villagers/cook/settings/CookSettings;ILjava/util/Set;)Lcom/alex/test/village/villagers/cook/CookPlanner$Plan;",
			at = @At("RETURN"), remap = false, require = 0)
	private static CookPlanner.Plan zentetraIntegrations$orderBatches(CookPlanner.Plan plan,
			@Local(argsOnly = true) CookPlanner.Pantry pantry, @Local(argsOnly = true) KitchenStations kitchen,
			@Local(argsOnly = true) CookSettings settings, @Local(argsOnly = true) int level) {
		try {
			// When the planner chose nothing and orders are pending, CookKit.orderPart may offer a
			// part recipe instead. With no orders, the null stands.
			if (plan == null) return pantry.orders().isEmpty() ? null
					: CookKit.orderPart(kitchen, pantry, settings, level);
			// An order plan always keeps at least one batch.
			int n = Math.max(1, CookKit.batchesLeaving(CookKit.forOrders(CookKit.kit(pantry)), pantry, plan.recipe(), plan.batches()));
			// The existing plan object is reused when the count is unchanged. In every case the
			// result passes through resolve, the same step the plan hook applies.
			return CookKit.resolve(n == plan.batches() ? plan
					: new CookPlanner.Plan(plan.recipe(), plan.heat(), n, plan.order()), pantry);
		} catch (RuntimeException | LinkageError e) {
			return plan;
		}
	}

	/** Parts count as side jobs. */
	@ModifyReturnValue(method = "isSideJob", at = @At("RETURN"), remap = false, require = 0)
	private static boolean zentetraIntegrations$part(boolean side, @Local(argsOnly = true) Item item) {
		// A true answer from the planner is always kept; isPart can only add side jobs.
		return side || CookKit.isPart(item);
	}

	/** Lets the kit resolve the planned dish against the pantry. */
	@ModifyReturnValue(method = "plan", at = @At("RETURN"), remap = false, require = 0)
	private static CookPlanner.Plan zentetraIntegrations$choices(CookPlanner.Plan plan,
			@Local(argsOnly = true) CookPlanner.Pantry pantry) {
		try {
			// Applied to whatever plan returns, so chosen plans reach resolve both here and
			// through chooseOrder's hook.
			return CookKit.resolve(plan, pantry);
		} catch (RuntimeException | LinkageError e) {
			return plan;
		}
	}

	/** Flexible addon recipes are never too small for the heat source. */
	@ModifyReturnValue(method = "tooSmallForHeat", at = @At("RETURN"), remap = false, require = 0)
	private static boolean zentetraIntegrations$small(boolean small, @Local(argsOnly = true) CookActivity.Recipe recipe) {
		try {
			// Only flexible addon recipes lose a too-small verdict; every other recipe keeps the
			// planner's answer.
			return small && AddonRecipes.flex(recipe.result()) == null;
		} catch (RuntimeException | LinkageError e) {
			return small;
		}
	}

	/**
	 * Recipes that use a pot cook on the campfire when the kit has one; recipes that need a
	 * pot get no heat source when there is none. Everything else keeps the original pick.
	 */
	@Inject(method = "pickHeat", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private static void zentetraIntegrations$pot(KitchenStations kitchen, CookActivity.Recipe recipe,
			boolean hasFuel, CallbackInfoReturnable<KitchenBuilding.HeatSource> cir) {
		try {
			// A null needs means the recipe has no modded requirements, so pickHeat runs
			// unchanged.
			CookKit.Needs n = ModdedCooking.needs(recipe);
			if (n == null || (!n.pot() && !n.potIfAny())) return;
			// The kit comes from CookKit.current(), whatever it holds when pickHeat is called,
			// because this method has no pantry.
			CookKit.Kit kit = CookKit.current();
			boolean pot = kit != null && !kit.pots().isEmpty();
			// With a pot, the answer is CAMPFIRE whatever hasFuel says. With no pot and a strict
			// pot() need, it is null, meaning no heat source. With only potIfAny, pickHeat runs as
			// usual.
			if (pot) cir.setReturnValue(KitchenBuilding.HeatSource.CAMPFIRE);
			else if (n.pot()) cir.setReturnValue(null);
		} catch (RuntimeException | LinkageError ignored) {
		}
	}
}
