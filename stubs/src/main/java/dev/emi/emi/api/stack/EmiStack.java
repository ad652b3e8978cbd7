/* Stand-in for EMI's dev.emi.emi.api.stack.EmiStack: one item stack as an EMI ingredient. */
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class EmiStack implements EmiIngredient {
    private final ItemStack stack;

    public EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    /**
     * Wraps even an empty stack, where EMI's of returns EmiStack.EMPTY.
     */
    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public String toString() {
        return String.valueOf(stack);
    }
}
