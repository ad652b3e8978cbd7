/*
 * Exposes CookActivity's static RECIPES list for reading, plus setters for RECIPES, INGREDIENTS
 * and DISHES, so the recipe tables can be swapped out as whole collections. @Mutable lets the
 * setters assign fields that are declared final.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.cook.behavior.CookActivity;

import java.util.List;
import java.util.Set;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Static accessors for {@link CookActivity}'s recipe, ingredient and dish sets, so they can
 * be read and replaced when the recipes are rebuilt.
 */
@Mixin(value = CookActivity.class, remap = false)
public interface CookRecipesAccessor {

	@Accessor(value = "RECIPES", remap = false)
	static List<CookActivity.Recipe> zentetraIntegrations$recipes() {
		// Mixin replaces this body when the accessor is applied, so the AssertionError is reached
		// only if the call runs without it.
		throw new AssertionError();
	}

	@Mutable @Accessor(value = "RECIPES", remap = false)
	static void zentetraIntegrations$setRecipes(List<CookActivity.Recipe> value) {
		throw new AssertionError();
	}

	@Mutable @Accessor(value = "INGREDIENTS", remap = false)
	static void zentetraIntegrations$setIngredients(Set<Item> value) {
		throw new AssertionError();
	}

	@Mutable @Accessor(value = "DISHES", remap = false)
	static void zentetraIntegrations$setDishes(Set<Item> value) {
		throw new AssertionError();
	}
}
