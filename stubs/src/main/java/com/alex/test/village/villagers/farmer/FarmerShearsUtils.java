/* Stand-in for the villages mod's com.alex.test.village.villagers.farmer.FarmerShearsUtils: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.farmer;

import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.villagers.tools.ToolSelectionHelper;

import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FarmerShearsUtils {
    public static final Set<net.minecraft.world.item.Item> ALLOWED_SHEARS = Set.of(Items.SHEARS);

    private FarmerShearsUtils() {}

    public static int findUsableShearsSlot(InventoryManager inventory) {
        int i = 0;
        for (ItemStack stack : inventory.getSlots()) {
            if (!stack.isEmpty() && ALLOWED_SHEARS.contains(stack.getItem())) return i;
            i++;
        }
        return -1;
    }

    public static int findBestUsableShearsSlot(InventoryManager inventory) {
        int best = -1;
        long bestQuality = Long.MIN_VALUE;
        int i = 0;
        for (ItemStack stack : inventory.getSlots()) {
            if (!stack.isEmpty() && ALLOWED_SHEARS.contains(stack.getItem())) {
                long q = ToolSelectionHelper.quality(stack);
                if (q > bestQuality) {
                    bestQuality = q;
                    best = i;
                }
            }
            i++;
        }
        return best;
    }
}
