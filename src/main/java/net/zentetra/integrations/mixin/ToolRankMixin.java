package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.tools.ToolSelectionHelper;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets villagers use modded tools for what they're worth.
 *
 * When {@link ToolSelectionHelper#rank} gives an item no rank, we rank a stand-in for it
 * instead, as given by {@link ModdedTools#standIn}. Quality gets the modded tool's bonus
 * added on top.
 */
@Mixin(value = ToolSelectionHelper.class, remap = false)
abstract class ToolRankMixin {

    @Inject(method = "rank", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedRank(Item item, CallbackInfoReturnable<Integer> cir) {
        try {
            // A positive rank means the item is already known, so it is kept as returned.
            if (cir.getReturnValueI() > 0 || !ModdedTools.on()) return;
            Item standIn = ModdedTools.standIn(item);
            if (standIn != null) cir.setReturnValue(ToolSelectionHelper.rank(standIn));
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    @Inject(method = "quality", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedQuality(ItemStack stack, CallbackInfoReturnable<Long> cir) {
        try {
            if (stack.isEmpty() || !ModdedTools.on()) return;
            long bonus = ModdedTools.qualityBonus(stack.getItem());
            // Example: an original quality of 120 with a bonus of 30 returns 150. A bonus of zero
            // or less changes nothing.
            if (bonus > 0) cir.setReturnValue(cir.getReturnValueJ() + bonus);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
