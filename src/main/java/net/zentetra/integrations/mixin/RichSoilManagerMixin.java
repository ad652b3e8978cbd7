/*
 * Wraps every BlockState.is(Block) call inside four farmer-manager methods and returns
 * RichSoil.farmland's answer in its place. Because require = 0, a method that no longer contains
 * the call is skipped without failing the load.
 */
package net.zentetra.integrations.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.compat.tools.RichSoil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes the farmer manager's {@code BlockState.is(Block)} checks through {@link RichSoil#farmland},
 * so modded farmland counts where the mod checks for farmland.
 */
@Mixin(targets = "com.alex.test.village.villagers.farmer.FarmerManager", remap = false)
abstract class RichSoilManagerMixin {

    @WrapOperation(method = {
            "observationType",
            "plausibleFarmSoil",
            "canGrowFruitAt",
            "interactionPosition"
    }, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/state/BlockState;is(Lnet/minecraft/world/level/block/Block;)Z",
            remap = false), remap = false, require = 0)
    private static boolean zentetraIntegrations$anyFarmland(BlockState state, Block block,
            Operation<Boolean> original) {
        // The original is(Block) check is always evaluated first, and its boolean is passed to
        // RichSoil.farmland as the third argument together with the state and the queried block.
        return RichSoil.farmland(state, block, original.call(state, block));
    }
}
