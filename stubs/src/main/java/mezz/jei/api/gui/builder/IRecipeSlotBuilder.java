/* Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeSlotBuilder: one laid-out slot and what it holds. */
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * A recording class here, where JEI's is an interface; each slot keeps its role, position and
 * added stacks in public fields to be read back.
 */
public class IRecipeSlotBuilder {
    public final RecipeIngredientRole role;
    public final int x;
    public final int y;
    public final List<ItemStack> ingredients = new ArrayList<>();
    public boolean standardSlotBackground;

    public IRecipeSlotBuilder(RecipeIngredientRole role, int x, int y) {
        this.role = role;
        this.x = x;
        this.y = y;
    }

    public IRecipeSlotBuilder addItemStack(ItemStack stack) {
        ingredients.add(stack);
        return this;
    }

    public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
        ingredients.addAll(List.of(ingredient.getItems()));
        return this;
    }

    public IRecipeSlotBuilder setStandardSlotBackground() {
        standardSlotBackground = true;
        return this;
    }

    @Override
    public String toString() {
        return role + " slot at " + x + "," + y + " " + ingredients;
    }
}
