/*
 * Intercepts FarmerActivity.harvestCane at its start. When the target block is a rice plant, the
 * method is cancelled with the result of harvesting the block above it, or with false for unripe
 * rice. Other targets run the original cane logic, and so does a rice target whose handling throws
 * before a result is set.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.farmer.behavior.FarmerActivity;

import net.minecraft.core.BlockPos;
import net.zentetra.integrations.compat.tools.ModdedCrops;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Farm modded rice through ZenteTra's cane cycle: when {@code harvestCane} is aimed at a rice plant, the
 * block above it is harvested if the rice is ripe; anything else falls through to the cane flow untouched.
 */
@Mixin(value = FarmerActivity.class, remap = false)
abstract class RiceFarmingMixin {

    /**
     * Shadow stub: Mixin links calls to the target class's own harvestBlock, so this body never
     * runs.
     */
    @Shadow(remap = false) private boolean harvestBlock(Activity.Context ctx, BlockPos pos) {
        throw new AssertionError(); // mixin-filled
    }

    @Inject(method = "harvestCane", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$harvestRice(Activity.Context ctx, BlockPos base, CallbackInfoReturnable<Boolean> cir) {
        try {
            net.minecraft.server.level.ServerLevel level = ctx.level();
            if (!ModdedCrops.isRicePlant(level.getBlockState(base))) return;
            // Harvest the block above a ripe rice plant; an unripe plant yields nothing.
            boolean harvested = ModdedCrops.isRipeRice(level, base) && harvestBlock(ctx, base.above());
            // Setting the return value cancels harvestCane, so its cane code never runs for a rice
            // plant, even when nothing was harvested.
            cir.setReturnValue(harvested);
        } catch (RuntimeException | LinkageError ignored) {
            // fall through to TT's cane flow
        }
    }
}
