/* Stand-in for the villages mod's com.alex.test.village.tokens.VillageTokenBinding: marks items as
   belonging to a village (kept in the stack's custom data). */
package com.alex.test.village.tokens;

import com.alex.test.village.VillageManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class VillageTokenBinding {
    static final String BOUND = "zentetra_bound";
    static final String VILLAGE = "zentetra_village_";

    private VillageTokenBinding() {
    }

    public static void bind(ItemStack stack, VillageManager village) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean(BOUND, true);
        tag.putBoolean(VILLAGE + village.getVillageId(), true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean isBound(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(BOUND);
    }

    public static boolean matches(ItemStack stack, VillageManager village) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(VILLAGE + village.getVillageId());
    }
}
