/* Stand-in for EMI's dev.emi.emi.api.widget.SlotWidget: an ingredient slot at a position. */
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

public class SlotWidget extends Widget {
    public final EmiIngredient stack;
    public final int x;
    public final int y;
    public EmiRecipe recipeContext;
    public boolean catalyst;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipeContext = recipe;
        return this;
    }

    public SlotWidget catalyst(boolean catalyst) {
        this.catalyst = catalyst;
        return this;
    }

    @Override
    public String toString() {
        return (catalyst ? "catalyst slot " : "slot ") + x + "," + y + " " + stack;
    }
}
