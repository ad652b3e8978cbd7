/*
 * Hooks the head of the lumberjack's startDeposit so the split happens before the base deposit
 * code sees the pack. The callback never cancels and never sets a return value, so the base method
 * always runs afterwards. Each kitchen log found in the scanned slots is taken one at a time and
 * replaced by its parts, and the count made is reported once per slot. KitchenLogs.splitStored
 * then runs for the village. A runtime or linkage failure is swallowed, and any splits already
 * done stay in place.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.economy.StockReserves;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.compat.food.AddonRecipes;
import net.zentetra.integrations.compat.food.KitchenLogs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When log splitting is on, the lumberjack splits each kitchen log in his
 * pack into its parts at the start of a deposit, one log at a time. A log
 * whose parts do not all fit in the pack is put back and splitting of that
 * slot stops. The made parts are reported to the village's stock reserves.
 */
@Mixin(targets = "com.alex.test.village.villagers.lumberjack.behavior.LumberjackActivity",
        remap = false)
abstract class LumberjackSplitsLogsMixin {

    /**
     * With require = 0 the game still loads when no startDeposit with this signature is found; the
     * split then never runs.
     */
    @Inject(method = "startDeposit(Lcom/alex/test/village/brain/Activity$Context;Z)"
            + "Lcom/alex/test/village/brain/Activity$Status;", at = @At("HEAD"),
            remap = false, require = 0)
    private void zentetraIntegrations$split(
            Activity.Context ctx, boolean finish,
            CallbackInfoReturnable<Activity.Status> cir) {
        try {
            // Returns before touching the inventory when there is no context, no kitchen log
            // recipe is known, or splitting is switched off.
            if (ctx == null || AddonRecipes.kitchenLogs().isEmpty()
                    || !KitchenLogs.splitsOn()) {
                return;
            }
            InventoryManager inv = ctx.npc().getInventory();
            // Only slot indexes 0 through 26 are examined.
            for (int i = 0; i < 27; i++) {
                ItemStack slot = inv.getSlot(i);
                if (slot.isEmpty()) {
                    continue;
                }
                AddonRecipes.KitchenLog log = KitchenLogs.logOf(slot.getItem());
                if (log == null) {
                    continue;
                }
                int made = 0;
                // Slot i is read again on each pass because reduceSlot and addItem change it. The
                // loop ends when the slot empties, when parts added into the emptied slot make it
                // a different item, or on a no-fit break.
                while (!inv.getSlot(i).isEmpty()
                        && inv.getSlot(i).getItem() == log.log()) {
                    // The single log is copied before the slot is reduced, so it can be restored
                    // on a no-fit and its components can be carried over to the parts.
                    ItemStack one = inv.getSlot(i).copyWithCount(1);
                    inv.reduceSlot(i, 1);
                    List<ItemStack> out = log.splitOne();
                    for (int k = 0; k < out.size(); k++) {
                        // Keep the log's components on the parts it becomes.
                        out.set(k, one.transmuteCopy(out.get(k).getItem(),
                                out.get(k).getCount()));
                    }
                    // All or nothing: parts that do not all fit send the
                    // log back to its slot.
                    boolean fits = true;
                    // The pack is copied first, so parts that each fit alone but not together
                    // leave it untouched apart from the one log taken.
                    ItemStack[] before = new ItemStack[27];
                    for (int s = 0; s < 27; s++) {
                        before[s] = inv.getSlot(s).copy();
                    }
                    for (ItemStack o : out) {
                        // Each part is added in turn, so the next one sees the room left.
                        if (!inv.addItem(o)) {
                            fits = false;
                            break;
                        }
                    }
                    if (fits) {
                        // made grows by log.pieces() for each split log, not by the sizes of the
                        // out stacks; for example, three logs with pieces 4 report 12.
                        made += log.pieces();
                    } else {
                        for (int s = 0; s < 27; s++) {
                            inv.setSlot(s, before[s]);
                        }
                        // The slot is empty when this was its last log, so the copy is set back
                        // into it rather than growing an empty stack.
                        if (inv.getSlot(i).isEmpty()) {
                            inv.setSlot(i, one);
                        } else {
                            inv.getSlot(i).grow(1);
                        }
                        break;
                    }
                }
                if (made > 0) {
                    // Reports once per slot, with the village id, a null second argument, the
                    // lumberjack's npcId, log.split() and the count made.
                    StockReserves.get(ctx.level().getServer()).onMade(
                            ctx.mgr().getVillageId(), null,
                            ctx.model().npcId, log.split(), made);
                    // forget for the village runs only after a slot actually produced parts.
                    KitchenLogs.forget(ctx.mgr().getVillageId());
                }
            }
            // Runs on every call that gets past the early checks, even when no log in the pack was
            // split.
            KitchenLogs.splitStored(ctx.mgr(), ctx.level(), ctx.model().npcId);
        } catch (RuntimeException | LinkageError ignored) {
            // Never break the lumberjack over a split.
        }
    }
}
