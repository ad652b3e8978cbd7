/*
 * Runs at the return of AwayFarm.drops. When modded crops are enabled and the harvested state is a
 * tomato plant, it removes the rotten-tomato item from the returned item-to-amount map. Every
 * other entry stays as the original computed it.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.NpcEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.compat.food.RottenTomatoes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Away harvests of a tomato plant drop no rotten tomatoes. */
@Mixin(targets = "com.alex.test.village.economy.away.AwayFarm", remap = false)
abstract class RottenTomatoesAwayMixin {

    @Inject(method = "drops", at = @At("RETURN"), remap = false, require = 0)
    private void zentetraIntegrations$noRottenAway(BlockState state, BlockPos pos, ItemStack tool, NpcEntity npc,
            CallbackInfoReturnable<Map<Item, Double>> cir) {
        try {
            if (!Config.moddedCropsOn() || !RottenTomatoes.tomatoPlant(state)) return;
            Item rotten = RottenTomatoes.item();
            // The map is changed in place, so it must be mutable. When RottenTomatoes.item gives
            // AIR, nothing is removed.
            if (rotten != Items.AIR) cir.getReturnValue().remove(rotten);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
