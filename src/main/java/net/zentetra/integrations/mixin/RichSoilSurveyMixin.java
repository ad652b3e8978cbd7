/*
 * Puts the same is(Block) wrap as the manager mixin into five survey methods, so tile
 * classification, crop inference and fruit-space checks all get RichSoil.farmland's result instead
 * of the plain block match.
 */
package net.zentetra.integrations.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.compat.tools.RichSoil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Same farmland widening as the farmer manager, for the farm site survey's block checks. */
@Mixin(targets = "com.alex.test.village.villagers.farmer.FarmSiteSurvey", remap = false)
abstract class RichSoilSurveyMixin {

    /**
     * Every is(Block) call in these methods is wrapped, not only farmland ones, so
     * RichSoil.farmland receives each queried block and answers per call.
     */
    @WrapOperation(method = {
            "classifyTile",
            "inferCrop",
            "isOpenFieldGround",
            "isUsableFruitSpace",
            "fruitSpaceRank"
    }, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/state/BlockState;is(Lnet/minecraft/world/level/block/Block;)Z",
            remap = false), remap = false, require = 0)
    private static boolean zentetraIntegrations$anyFarmland(BlockState state, Block block,
            Operation<Boolean> original) {
        return RichSoil.farmland(state, block, original.call(state, block));
    }
}
