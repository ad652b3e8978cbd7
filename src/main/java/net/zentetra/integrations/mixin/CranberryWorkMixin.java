/*
 * Takes over FarmerActivity.harvestCane when the block at the harvest position is a cranberry
 * plant and cranberries are enabled. In that case the result of Cranberries.pick becomes the
 * harvest result, and every other block is harvested by TT as before.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.farmer.behavior.FarmerActivity;

import net.minecraft.core.BlockPos;
import net.zentetra.integrations.compat.tools.Cranberries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Harvesting the bog: when the Farmer's cane harvest lands on a cranberry
 * plant, the pick is handled here instead of by TT.
 */
@Mixin(value = FarmerActivity.class, remap = false)
abstract class CranberryWorkMixin {

    /**
     * Runs at HEAD and is cancellable, so setting a value skips TT's cane harvest for this block.
     */
    @Inject(method = "harvestCane", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$pickCranberry(Activity.Context ctx,
                                                     BlockPos base,
                                                     CallbackInfoReturnable<Boolean> cir) {
        try {
            // Checking Cranberries.on() first means the block state is read only when cranberries
            // are enabled. A null level throws into the catch, and TT then harvests.
            if (Cranberries.on() && Cranberries.isPlant(ctx.level().getBlockState(base))) {
                cir.setReturnValue(Cranberries.pick(ctx, base));
            }
        } catch (RuntimeException | LinkageError e) { /* TT's own harvest goes on */ }
    }
}
