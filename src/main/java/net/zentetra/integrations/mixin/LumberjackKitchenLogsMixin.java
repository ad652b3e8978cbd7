/*
 * Reorders the lumberjack's tree candidates right after startNextTree sorts them. Trees whose own
 * block, or the block above, is in KitchenLogs.wanted move to the front. Those matching
 * KitchenLogs.kept are dropped, and all others follow in their sorted order. The list is rewritten
 * in place, so the caller carries on with the changed list.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * <p><b>Kitchen logs first.</b> After the lumberjack has sorted its tree
 * candidates, trees whose logs the kitchen wants are moved to the front, and
 * trees of kept log types are left out.</p>
 */
@Mixin(targets = "com.alex.test.village.villagers.lumberjack.behavior.LumberjackActivity", remap = false)
abstract class LumberjackKitchenLogsMixin {
    /**
     * <p>Wraps the sort in <code>startNextTree</code>: the original order is kept
     * within each group, wanted trees come first, kept trees are dropped.</p>
     */
    @com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation(
            method = "startNextTree",
            at = @At(value = "INVOKE",
                    target = "Ljava/util/List;sort(Ljava/util/Comparator;)V",
                    remap = false),
            remap = false,
            require = 0)
    private void zentetraIntegrations$kitchenLogsFirst(java.util.List<BlockPos> candidates,
                                                        java.util.Comparator<BlockPos> order,
                                                        com.llamalad7.mixinextras.injector.wrapoperation.Operation<Void> original,
                                                        @com.llamalad7.mixinextras.sugar.Local(argsOnly = true)
                                                        Activity.Context ctx) {
        // Erst sortiert Vanilla wie immer.
        original.call(candidates, order);
        try {
            if (ctx == null || candidates.isEmpty()) return; // nichts zu tun: Vanilla
            java.util.Set<net.minecraft.world.level.block.Block> wanted =
                    net.zentetra.integrations.compat.food.KitchenLogs.wanted(ctx.mgr(), ctx.level());
            java.util.Set<net.minecraft.world.level.block.Block> kept =
                    net.zentetra.integrations.compat.food.KitchenLogs.kept();
            if (wanted.isEmpty() && kept.isEmpty()) return; // weder Wunsch noch Verbot: Vanilla

            ServerLevel level = ctx.level();
            // first collects wanted trees and rest collects neutral or unloaded ones. left only
            // counts dropped trees, which appear in neither list.
            java.util.List<BlockPos> first = new java.util.ArrayList<>();
            java.util.List<BlockPos> rest = new java.util.ArrayList<>();
            int left = 0;
            for (BlockPos p : candidates) {
                // Der Block an der Stelle selbst zaehlt, sonst der darueber;
                // ungeladene oder unbekannte Stellen bleiben bei Vanilla.
                Block at = null;
                if (level.isLoaded(p)) {
                    Block b = level.getBlockState(p).getBlock();
                    Block up = level.getBlockState(p.above()).getBlock();
                    // The candidate's own block decides when it is wanted or kept, and only
                    // otherwise does the block above count. Example: b is dirt and up is a wanted
                    // log, so at is the log and the tree goes first. If neither block matches, at
                    // stays null.
                    at = !wanted.contains(b) && !kept.contains(b)
                            ? (!wanted.contains(up) && !kept.contains(up) ? null : up) : b;
                }
                // A block found in both sets counts as wanted, because that test comes first.
                if (at != null && wanted.contains(at)) first.add(p);       // zuerst
                else if (at != null && kept.contains(at)) left++;          // auslassen
                else rest.add(p);                                          // Vanilla
            }
            // Nur neu ordnen, wenn sich dadurch etwas aendert.
            if (left != 0 || (!first.isEmpty() && !rest.isEmpty())) {
                // Reached only when the order actually changes. When every candidate is kept, the
                // list ends up empty.
                candidates.clear();
                candidates.addAll(first);
                candidates.addAll(rest);
            }
        } catch (RuntimeException | LinkageError ignored) {
            // bei Fehlern bleibt die Vanilla-Reihenfolge
        }
    }

}
