/*
 * Changes the result of VillageBuildings.isGateBase after it returns, and only ever turns true
 * into false. It reads the block at pos and the block below it from the level passed to
 * isGateBase.
 */
package net.zentetra.integrations.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.zentetra.integrations.compat.macaws.MacawsBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Macaw's: a Macaw's gate block with another Macaw's gate block below it
 * is the upper half of a double gate and is not a gate base.
 */
@Mixin(targets = "com.alex.test.village.VillageBuildings", remap = false)
abstract class MacawsGateBaseMixin {

    @ModifyReturnValue(method = "isGateBase", require = 0, remap = false,
            at = @At("RETURN"))
    private static boolean zentetraIntegrations$lowerHalf(
            boolean gate,
            @Local(argsOnly = true) Level level,
            @Local(argsOnly = true) BlockPos pos) {
        try {
            // True is kept unless both pos and pos.below() are Macaw's gates. For example, a
            // Macaw's gate above a Macaw's gate turns true into false, while one above grass stays
            // true. A false from the base is never changed.
            return gate && (!MacawsBlocks.isGate(
                    level.getBlockState(pos).getBlock())
                    || !MacawsBlocks.isGate(
                    level.getBlockState(pos.below()).getBlock()));
        } catch (RuntimeException | LinkageError ignored) {
            // If the block lookups fail, the base result is returned unchanged.
            return gate;
        }
    }
}
