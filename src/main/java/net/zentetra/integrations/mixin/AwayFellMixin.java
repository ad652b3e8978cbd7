/*
 * Runs at the start of the away-mode tree fell's plant method, before its own planting. It hands
 * the same spots list first to ExtraTrees.beforeReplant and then to TreeGrowth.planted.
 */
package net.zentetra.integrations.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.zentetra.integrations.compat.trees.ExtraTrees;
import net.zentetra.integrations.compat.trees.TreeGrowth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Before Away Mode replants felled trees, lets the extra tree support prepare the
 * spots and records the plantings for later growth.
 */
@Mixin(targets = "com.alex.test.village.economy.away.AwayTrees$Fell", remap = false)
abstract class AwayFellMixin {
    @Inject(method = "plant", at = @At("HEAD"), remap = false)
    private void zentetraIntegrations$beforePlant(ServerLevel level, List<BlockPos> spots, CallbackInfo ci) {
        // Preparation comes before recording, and both come before plant's own body runs on the
        // spots.
        ExtraTrees.beforeReplant(level, spots);
        TreeGrowth.planted(spots);
    }
}
