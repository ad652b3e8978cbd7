/* Stand-in for REI's me.shedaniel.rei.api.common.util.EntryIngredients: makes entry ingredients. */
package me.shedaniel.rei.api.common.util;

import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class EntryIngredients {
    private EntryIngredients() {
    }

    public static EntryIngredient of(ItemStack stack) {
        return EntryIngredient.of(EntryStacks.of(stack));
    }

    public static EntryIngredient ofIngredient(Ingredient ingredient) {
        ItemStack[] items = ingredient.getItems();
        EntryStack<?>[] stacks = new EntryStack<?>[items.length];
        for (int i = 0; i < items.length; i++) stacks[i] = EntryStacks.of(items[i]);
        return EntryIngredient.of(stacks);
    }
}
