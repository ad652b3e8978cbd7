/*
 * Runs after TradesmanSalePolicy.keepAmount has made its decision and may overwrite the result, so
 * the policy's own computation is never changed.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.tradesman.settings.TradesmanSalePolicy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.zentetra.integrations.Config;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When the tradesman's sale policy has no keep amount (-1) for an Expanded
 * Delight cinnamon stick, the configured cinnamon keep amount is used instead.
 */
@Mixin(value = TradesmanSalePolicy.class, remap = false)
abstract class CinnamonKeepMixin {

    /**
     * cancellable = true is what allows setReturnValue at RETURN; require = 0 lets the game load
     * if keepAmount is absent.
     */
    @Inject(method = "keepAmount", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$cinnamonKeep(NpcEntity tradesman, Item item,
                                                           CallbackInfoReturnable<Integer> cir) {
        try {
            // Any explicit amount, including 0, is left alone; only -1 is treated as unset.
            if (cir.getReturnValueI() != -1) return;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // The match is on the full registry id, so an item with the same path in any other
            // namespace keeps its -1.
            if (id.getNamespace().equals("expandeddelight") && id.getPath().equals("cinnamon_stick")) {
                cir.setReturnValue(Config.CINNAMON_KEEP.get());
            }
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
