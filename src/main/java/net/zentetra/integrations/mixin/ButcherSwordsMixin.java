/*
 * At the return of allowedTools in the butcher sword's anonymous class, replaces the returned item
 * set with ModdedTools.extend applied to it with the SWORD kind.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds modded swords to the butcher's allowed tools ({@link ModdedTools}). */
@Mixin(targets = "com.alex.test.village.villagers.butcher.ButcherSword$1", remap = false)
abstract class ButcherSwordsMixin {
    @Inject(method = "allowedTools", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$allowedToolsModded(Activity.Context ctx, CallbackInfoReturnable<Set<Item>> cir) {
        try {
            // The stock result is read first; if extend throws, the stock set is returned
            // unchanged.
            cir.setReturnValue(ModdedTools.extend(cir.getReturnValue(), ModdedTools.Kind.SWORD));
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
