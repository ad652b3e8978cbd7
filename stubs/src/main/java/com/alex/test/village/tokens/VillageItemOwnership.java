/* Stand-in for the villages mod's com.alex.test.village.tokens.VillageItemOwnership: items a
   village makes are bound to it, and only its own or unbound items are its materials. */
package com.alex.test.village.tokens;

import com.alex.test.village.VillageManager;
import net.minecraft.world.item.ItemStack;

public final class VillageItemOwnership {
    private VillageItemOwnership() {
    }

    public static ItemStack produce(ItemStack stack, VillageManager village) {
        if (stack.isEmpty() || village == null) return stack;
        VillageTokenBinding.bind(stack, village);
        return stack;
    }

    public static boolean mayUseAsMaterial(ItemStack stack, VillageManager village) {
        return !VillageTokenBinding.isBound(stack) || VillageTokenBinding.matches(stack, village);
    }
}
