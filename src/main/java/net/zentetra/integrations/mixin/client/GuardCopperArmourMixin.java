/*
 * Runs before the guard armour layer picks a material name for an armour item. It returns copper
 * when the item's armour material is registered under the path copper, copper_armor or
 * copper_armour. Everything else, including materials with no registry key, falls through to the
 * original method.
 */
package net.zentetra.integrations.mixin.client;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The visible half of copper armour: guards wearing armour whose material id is a copper
 * one are drawn with the {@code copper} material.
 */
@Mixin(targets = "com.alex.test.client.GuardArmorGeoLayer", remap = false)
abstract class GuardCopperArmourMixin {

    @Inject(method = "materialOf", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraIntegrations$copper(ArmorItem item,
                                                     CallbackInfoReturnable<String> cir) {
        try {
            Optional<ResourceKey<ArmorMaterial>> key = item.getMaterial().unwrapKey();
            if (key.isEmpty()) return;
            String path = key.get().location().getPath();
            // Only the path is compared, so a copper material from any namespace qualifies.
            if (path.equals("copper") || path.equals("copper_armor") || path.equals("copper_armour"))
                cir.setReturnValue("copper");
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
