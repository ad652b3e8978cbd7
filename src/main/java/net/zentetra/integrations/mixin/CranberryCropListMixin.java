/*
 * Adds cranberries to the Farmer's supported crops by OR-ing a check into
 * FarmerPlantingResources.isSupported.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.farmer.settings.FarmerPlantingResources;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.Cranberries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Counts cranberries among the Farmer's supported crops. */
@Mixin(value = FarmerPlantingResources.class,
       remap = false)
abstract class CranberryCropListMixin {

    @ModifyReturnValue(method = "isSupported", at = @At("RETURN"), remap = false, require = 0)
    private static boolean zentetraIntegrations$cranberries(boolean supported,
                                                             @Local(argsOnly = true) Item item) {
        // Short-circuits, so an item TT already supports never reaches Cranberries.isBerries. On
        // failure the original answer is returned.
        try { return supported || Cranberries.isBerries(item); }
        catch (RuntimeException | LinkageError e) { return supported; }
    }
}
