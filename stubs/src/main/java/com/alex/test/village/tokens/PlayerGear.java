/* Stand-in for the villages mod's com.alex.test.village.tokens.PlayerGear: gear from players that
   villagers may use only at a penalty. */
package com.alex.test.village.tokens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PlayerGear {
    public enum Penalty { NONE, SLOW, WEAK }

    /** The penalty each player-gear item carries; the host fills it. */
    public static final Map<Item, Penalty> GEAR = new HashMap<>();

    private PlayerGear() {
    }

    public static Penalty penalty(ItemStack stack) {
        if (stack == null || stack.isEmpty() || VillageTokenBinding.isBound(stack)) return Penalty.NONE;
        return GEAR.getOrDefault(stack.getItem(), Penalty.NONE);
    }

    public static boolean isPlayerGear(ItemStack stack) {
        return stack != null && !stack.isEmpty() && GEAR.containsKey(stack.getItem());
    }
}
