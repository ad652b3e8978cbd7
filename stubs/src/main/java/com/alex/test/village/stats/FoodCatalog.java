/* Stand-in for the villages mod's com.alex.test.village.stats.FoodCatalog: how much villagers like
   a food and which tier it is. */
package com.alex.test.village.stats;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FoodCatalog {
    public enum Tier { PLAIN, HEARTY, FINE }

    private FoodCatalog() {
    }

    public static float baseTaste(ItemStack stack, FoodProperties food) {
        return food == null ? 0F : food.nutrition() / 2.0F;
    }

    public static float baseTaste(Item item) {
        ItemStack stack = new ItemStack(item);
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food == null ? 0F : baseTaste(stack, food);
    }

    public static Tier tier(ItemStack stack, FoodProperties food) {
        float taste = baseTaste(stack, food);
        return taste >= 6.0F ? Tier.FINE : taste >= 4.0F ? Tier.HEARTY : Tier.PLAIN;
    }
}
