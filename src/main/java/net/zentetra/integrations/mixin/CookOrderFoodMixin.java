/*
 * Adjusts the array from EatActivity.setAside, which holds a per-slot amount held back from
 * eating. For a cook who is not critically hungry, it totals what the village's once-only cook
 * orders in StockReserves still owe. It then walks his inventory slots in order, raising each
 * slot's held amount to cover that debt.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.stats.VillagerStats;
import com.alex.test.village.villagers.core.Profession;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While the village has one-off orders for the cook, he does not eat what they
 * need: order dishes he already made but has not delivered, and the materials
 * for the ones still to be made, are set aside in his inventory.
 */
@Mixin(targets = "com.alex.test.village.brain.EatActivity", remap = false)
abstract class CookOrderFoodMixin {

    @ModifyReturnValue(method = "setAside", at = @At("RETURN"), remap = false, require = 0)
    private static int[] zentetraIntegrations$orderParts(int[] keep, Activity.Context ctx) {
        try {
            if (ctx.npc().getProfession() != Profession.COOK) return keep;
            if (ctx.mgr() == null || ctx.level() == null) return keep;
            VillagerStats n = ctx.brain().needs();
            // At critical hunger the array is returned untouched, so orders never stop the cook
            // from eating then.
            if (n.hungerRules().isCritical(n)) return keep; // critical hunger comes first

            // What the open orders still need: undelivered dishes and the
            // materials for those not yet made.
            Map<Item, Integer> owed = new HashMap<>();
            for (StockReserves.Row row
                    : StockReserves.get(ctx.level().getServer()).rows(ctx.mgr().getVillageId())) {
                // Only once-only rows count whose item StockReserves says the cook produces;
                // standing stock rows are ignored.
                if (!row.once() || StockReserves.producerOf(row.item) != Profession.COOK) continue;
                // Example: a row for 10 with 6 made and 4 delivered owes 2 finished dishes and the
                // materials for 4 more.
                int reserved = row.made() - row.delivered();
                if (reserved > 0) owed.merge(row.item, reserved, Integer::sum);
                int pending = row.count() - row.made();
                // Materials from several rows for the same item are summed through merge.
                if (pending > 0) StockReserves.materialsFor(row.item, pending)
                        .forEach((i, c) -> owed.merge(i, c, Integer::sum));
            }
            if (owed.isEmpty()) return keep;

            InventoryManager inv = ctx.npc().getInventory();
            // The loop is bounded by both the array and the slot count, so neither is indexed past
            // its end.
            for (int i = 0; i < keep.length && i < inv.getSlots().length; i++) {
                ItemStack s = inv.getSlot(i);
                if (s == null || s.isEmpty()) continue;
                int c = owed.getOrDefault(s.getItem(), 0);
                if (c <= 0) continue;
                // Example: owing 5 of an item, with slots holding 3 and 4, the first slot holds 3,
                // leaving 2 owed, and the second holds 2.
                int take = Math.min(c, s.getCount());
                if (take > keep[i]) keep[i] = take; // never shrink an earlier claim
                // The debt is reduced by take even when an earlier, larger claim kept keep[i]
                // unchanged.
                owed.put(s.getItem(), c - take);
            }
        } catch (RuntimeException | LinkageError ignored) {}
        // If an error occurs, keep carries whatever slots had been raised before it.
        return keep;
    }
}
