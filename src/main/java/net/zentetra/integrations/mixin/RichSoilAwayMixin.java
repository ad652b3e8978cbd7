/*
 * Runs at the head of the away-farm plot's toDirt and cancels it whenever the plot's shadowed soil
 * state is set and is not vanilla farmland, so that soil block survives. When the soil is plain
 * farmland, the original method runs as before.
 */
package net.zentetra.integrations.mixin;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * An away-farm plot whose soil is not plain farmland keeps its soil: {@code toDirt()} is cancelled
 * for it. Any failure falls through to the unmodded behaviour.
 */
@Mixin(targets = "com.alex.test.village.economy.away.AwayFarm$Plot", remap = false)
abstract class RichSoilAwayMixin {

    @Shadow(remap = false) private BlockState soil;

    @Inject(method = "toDirt", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$keepModdedFarmland(CallbackInfo ci) {
        try {
            // A null soil is treated as unknown and left to the original toDirt.
            if (soil != null && !soil.is(Blocks.FARMLAND)) ci.cancel();
        } catch (RuntimeException | LinkageError ignored) {
            // unrecognisable plot: vanilla behaviour
        }
    }
}
