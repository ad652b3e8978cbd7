/*
 * Adds cranberry bog jobs to FarmerManager. requestJob passes TT's job through Cranberries.offer,
 * which can return it or a bog job. For jobs whose farmId is the bog id, validateJob and
 * jobAllowed are answered by Cranberries, while every other job falls through to TT. hasWork also
 * reports bog work. Each hook falls back to TT's result if Cranberries throws.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.VillageManager;
import com.alex.test.village.villagers.farmer.FarmerManager;
import com.alex.test.village.villagers.farmer.settings.FarmerSettings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.server.level.ServerLevel;
import net.zentetra.integrations.compat.tools.Cranberries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cranberry bog jobs in FarmerManager: offering them, validating and
 * allowing them, and counting them as work. Jobs that are not bogs are left
 * to TT.
 */
@Mixin(value = FarmerManager.class, remap = false)
abstract class CranberryFarmingMixin {

    /**
     * On the client, or with a null level, TT's job is returned untouched. Only a server level
     * reaches Cranberries.offer.
     */
    @ModifyReturnValue(method = "requestJob", at = @At("RETURN"), remap = false, require = 0)
    private FarmerManager.Job zentetraIntegrations$bogJob(FarmerManager.Job got,
                                                           ServerLevel level,
                                                           VillageManager village,
                                                           NpcEntity farmer,
                                                           int supplyRoom) {
        try {
            // The cast through Object is needed because the mixin class is not a FarmerManager at
            // compile time. At runtime this code runs inside one.
            return level == null || level.isClientSide()
                    ? got
                    : Cranberries.offer((FarmerManager) (Object) this, got, level, village, farmer);
        } catch (RuntimeException | LinkageError e) { return got; }
    }

    /**
     * Sets a value only for bog jobs, which skips TT's check. Other jobs run validateJob
     * unchanged.
     */
    @Inject(method = "validateJob", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void zentetraIntegrations$bogValid(ServerLevel level,
                                                FarmerManager.Job job,
                                                CallbackInfoReturnable<Boolean> cir) {
        try {
            if (job != null && Cranberries.BOG.equals(job.farmId())) {
                cir.setReturnValue(Cranberries.validate(level, job));
            }
        } catch (RuntimeException | LinkageError e) { /* TT decides */ }
    }

    /**
     * Works like the validation hook: only bog jobs are answered here, using the Farmer's settings
     * and inventory.
     */
    @Inject(method = "jobAllowed", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$bogAllowed(FarmerManager.Job job,
                                                         FarmerSettings settings,
                                                         InventoryManager inventory,
                                                         CallbackInfoReturnable<Boolean> cir) {
        try {
            if (job != null && Cranberries.BOG.equals(job.farmId())) {
                cir.setReturnValue(Cranberries.allowed(job, settings, inventory));
            }
        } catch (RuntimeException | LinkageError e) { /* TT decides */ }
    }

    @ModifyReturnValue(method = "hasWork", at = @At("RETURN"), remap = false, require = 0)
    private boolean zentetraIntegrations$bogWork(boolean work,
                                                  ServerLevel level,
                                                  VillageManager village,
                                                  NpcEntity farmer) {
        // Short-circuits on TT's own work, so Cranberries.hasWork is consulted only when TT finds
        // none.
        try { return work || Cranberries.hasWork(level, village, farmer); }
        catch (RuntimeException | LinkageError e) { return work; }
    }
}
