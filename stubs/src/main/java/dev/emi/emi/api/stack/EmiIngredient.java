/* Stand-in for EMI's dev.emi.emi.api.stack.EmiIngredient: one slot's worth of alternatives. */
package dev.emi.emi.api.stack;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.render.EmiRenderable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient extends EmiRenderable {
    List<EmiStack> getEmiStacks();

    /**
     * Always wraps, even an empty ingredient, where EMI gives EmiStack.EMPTY.
     */
    static EmiIngredient of(Ingredient ingredient) {
        return new EmiIngredient() {
            @Override
            public List<EmiStack> getEmiStacks() {
                List<EmiStack> out = new ArrayList<>();
                for (ItemStack stack : ingredient.getItems()) out.add(EmiStack.of(stack));
                return out;
            }

            @Override
            public String toString() {
                return String.valueOf(getEmiStacks());
            }
        };
    }
}
