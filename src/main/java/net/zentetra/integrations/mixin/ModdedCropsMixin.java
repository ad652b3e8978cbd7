/*
 * Rewrites the map argument of CropDefinitionRegistry.install at its start, so the method works on
 * whatever ModdedCrops.addTo returns instead of the map it was called with.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import com.alex.test.village.villagers.farmer.crops.CropDefinitionRegistry;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.zentetra.integrations.compat.tools.ModdedCrops;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * ZenteTra only farms the crops it has definitions for, so a modded crop (rice, …) is invisible to it.
 * The definitions map handed to {@link CropDefinitionRegistry#install} is passed through
 * {@link ModdedCrops#addTo} so the modded definitions are installed along with ZenteTra's own.
 */
@Mixin(value = CropDefinitionRegistry.class, remap = false)
abstract class ModdedCropsMixin {

    @ModifyVariable(method = "install", at = @At("HEAD"), argsOnly = true, remap = false)
    private static Map<ResourceLocation, CropDefinition> zentetraIntegrations$moddedCrops(Map<ResourceLocation, CropDefinition> defs) {
        try {
            // argsOnly with HEAD means the returned map is what the whole of install sees as its
            // parameter.
            return ModdedCrops.addTo(defs);
        } catch (RuntimeException | LinkageError ignored) {
            // On failure the caller's map reaches install as given, so ZenteTra's own definitions
            // still install.
            return defs; // optional ecosystem: leave the map unchanged
        }
    }
}
