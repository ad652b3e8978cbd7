/*
 * Same wrap as the online blacksmith check, applied to the class-constant check in the offline
 * smeltTicks method. Here the position comes from a BlockPos local of that method, and the level
 * from the shadowed final ctx field.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.zentetra.integrations.compat.workstations.Workstations;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;

/** The offline twin: the same blast furnace check for the offline smelting time. */
@Mixin(targets = "com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity$Offline", remap = false)
abstract class BlacksmithOfflineBlastMixin {
    @Shadow(remap = false) @Final private Activity.Context ctx;

    @WrapOperation(
            method = "smeltTicks",
            constant = @Constant(classValue = BlastFurnaceBlock.class),
            remap = false)
    private boolean zentetraIntegrations$ironBlast(Object block, Operation<Boolean> original,
                                                    @Local BlockPos furnace) {
        // The original runs first, so vanilla blast furnaces never reach the level lookup.
        if (original.call(block)) return true;
        try {
            // A null furnace position or a thrown runtime exception gives false.
            return furnace != null && Workstations.isIronBlastFurnace(ctx.level().getBlockState(furnace));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
