/* Stand-in for the villages mod's com.alex.test.village.tokens.VillageFood: food the village's cook
   made. */
package com.alex.test.village.tokens;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class VillageFood {
    static final String CHEF = "zentetra_chef";

    private VillageFood() {
    }

    public static boolean isChefMade(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(CHEF);
    }

    public static void markChefMade(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean(CHEF, true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** Brings a stack made by an older version up to date. */
    public static void normalize(ItemStack stack) {
    }
}
