/*
 * Wraps the BlastFurnaceBlock class-constant check inside BlacksmithActivity.beginStationWork so
 * that an ironfurnaces furnace with the blast augment passes too. The original check runs first.
 * Only when it fails is the block at the shadowed station field read through the activity
 * context's level.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.zentetra.integrations.compat.workstations.Workstations;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * Counts an Iron Furnaces blast furnace as a blast furnace when the blacksmith
 * begins work at his station.
 */
@Mixin(targets = "com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity", remap = false)
abstract class BlacksmithBlastMixin {
    @Shadow(remap = false) private BlockPos station;

    @WrapOperation(
            method = "beginStationWork",
            constant = @Constant(classValue = BlastFurnaceBlock.class),
            remap = false)
    private boolean zentetraIntegrations$ironBlast(Object block, Operation<Boolean> original,
                                                    @Local(argsOnly = true) Activity.Context ctx) {
        // A vanilla match returns at once without reading the level.
        if (original.call(block)) return true;
        try {
            // A null station or any runtime failure gives false, the same answer the original
            // check already gave.
            return station != null && Workstations.isIronBlastFurnace(ctx.level().getBlockState(station));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
