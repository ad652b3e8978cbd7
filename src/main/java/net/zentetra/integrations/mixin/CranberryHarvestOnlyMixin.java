/*
 * Makes FarmerSettings.isHarvestOnly report cranberries as harvest-only, whatever TT returns for
 * them.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.farmer.settings.FarmerSettings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.Cranberries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Cranberries always count as harvest-only in the Farmer's settings. */
@Mixin(value = FarmerSettings.class, remap = false)
abstract class CranberryHarvestOnlyMixin {

    @ModifyReturnValue(method = "isHarvestOnly", at = @At("RETURN"), remap = false, require = 0)
    private static boolean zentetraIntegrations$picked(boolean only,
                                                        @Local(argsOnly = true) Item item) {
        // Other items keep TT's answer, and a failure also returns TT's answer.
        try { return only || Cranberries.isBerries(item); }
        catch (RuntimeException | LinkageError e) { return only; }
    }
}
