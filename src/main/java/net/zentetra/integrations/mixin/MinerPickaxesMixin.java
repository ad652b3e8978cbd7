/*
 * Replaces the set that MinerActivity.allowedPickaxes returns with the set ModdedTools.extend
 * builds from it for the pickaxe kind, so the miner's tool choice can also cover modded pickaxes.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.brain.Activity;
import com.alex.test.village.villagers.miner.behavior.MinerActivity;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Modded pickaxes: the miner's allowed pickaxe set is extended through {@link ModdedTools#extend}. The
 * try/catch guards against a missing mod.
 */
@Mixin(value = MinerActivity.class, remap = false)
abstract class MinerPickaxesMixin {

    @Inject(method = "allowedPickaxes", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$allowedPickaxesModded(Activity.Context ctx, CallbackInfoReturnable<Set<Item>> cir) {
        try {
            // The original set is passed in and whatever extend returns becomes the result. If
            // extend throws, setReturnValue never ran, so the original set stays as the return
            // value.
            cir.setReturnValue(ModdedTools.extend(cir.getReturnValue(), ModdedTools.Kind.PICKAXE));
        } catch (RuntimeException | LinkageError ignored) {
            // optional ecosystem: leave allowedPickaxes unchanged
        }
    }
}
