/*
 * Adapts FarmerManager's harvest planning to rice, whose harvested block sits one above the plant.
 * Two argument rewrites pass both BlockPos arguments of interactionPosition through the shared up
 * helper, which raises them one block for HARVEST_CANE jobs on a rice plant. A wrapper around
 * BlockState.getBlock in harvestCandidate, harvestWaiting and validateJob makes fully grown rice
 * panicles report the rice definition's representative crop block, so those checks treat them as
 * ripe rice. Every path falls back to the original value on failure.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.NavGraph;
import com.alex.test.village.villagers.farmer.FarmerManager;
import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.compat.tools.ModdedCrops;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Rice reach for the farmer: for cane-harvest jobs on a rice plant, both positions passed to
 * {@code interactionPosition} are moved one block up, and ripe rice panicles read as the rice
 * definition's representative crop block in the harvest checks.
 */
@Mixin(value = FarmerManager.class, remap = false)
abstract class RiceReachMixin {

    // ordinal=0: the first BlockPos argument of interactionPosition.
    @ModifyVariable(method = "interactionPosition(Lnet/minecraft/server/level/ServerLevel;Lcom/alex/test/village/NavGraph;Lcom/alex/test/village/villagers/farmer/FarmerManager$JobType;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;ZLjava/util/function/Predicate;)Lnet/minecraft/core/BlockPos;", at = @At("HEAD"), ordinal = 0, argsOnly = true, remap = false, require = 0)
    private static net.minecraft.core.BlockPos zentetraIntegrations$riceTarget(net.minecraft.core.BlockPos pos,
            net.minecraft.server.level.ServerLevel level, NavGraph nav, FarmerManager.JobType type) {
        // With argsOnly, the target's leading arguments can be captured after the modified one;
        // level and type feed the rice test.
        return zentetraIntegrations$up(pos, level, type);
    }

    // ordinal=1: the second BlockPos argument of interactionPosition.
    @ModifyVariable(method = "interactionPosition(Lnet/minecraft/server/level/ServerLevel;Lcom/alex/test/village/NavGraph;Lcom/alex/test/village/villagers/farmer/FarmerManager$JobType;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;ZLjava/util/function/Predicate;)Lnet/minecraft/core/BlockPos;", at = @At("HEAD"), ordinal = 1, argsOnly = true, remap = false, require = 0)
    private static net.minecraft.core.BlockPos zentetraIntegrations$riceFrom(net.minecraft.core.BlockPos pos,
            net.minecraft.server.level.ServerLevel level, NavGraph nav, FarmerManager.JobType type) {
        // The same rule is applied to the second position, so both positions handed to
        // interactionPosition are raised together.
        return zentetraIntegrations$up(pos, level, type);
    }

    /**
     * A fully grown {@code farmersdelight:rice_panicles} block reads as the rice definition's
     * representative crop block; everything else keeps its own block.
     */
    @WrapOperation(method = {"harvestCandidate", "harvestWaiting", "validateJob"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;getBlock()Lnet/minecraft/world/level/block/Block;"),
            remap = false, require = 0)
    private static Block zentetraIntegrations$ripePaniclesAsRice(BlockState state, Operation<Block> original) {
        // Every getBlock call in the three wrapped methods passes through here, so the real block
        // is fetched first and returned unchanged on the common path.
        Block block = original.call(state);
        try {
            CropDefinition def = ModdedCrops.riceDefinition;
            // Guards in order: no rice definition, not a CropBlock, not at max age, or a different
            // registry id; any of these keeps the real block. The id is compared as the full
            // namespace:path string.
            if (def == null || !(block instanceof CropBlock crop) || !crop.isMaxAge(state)
                    || !"farmersdelight:rice_panicles".equals(BuiltInRegistries.BLOCK.getKey(block).toString())) {
                return block;
            }
            // When the definition has no representative block, the panicles block itself is
            // returned.
            return def.representativeCropBlock().orElse(block);
        } catch (RuntimeException | LinkageError ignored) {
            return block;
        }
    }

    /**
     * Return the position above {@code pos} when it is a rice plant targeted by a cane-harvest job, else
     * {@code pos} unchanged. Never throws (falls back to {@code pos}).
     */
    private static net.minecraft.core.BlockPos zentetraIntegrations$up(net.minecraft.core.BlockPos pos, net.minecraft.server.level.ServerLevel level, FarmerManager.JobType type) {
        try {
            // A null position or any other job type passes through unchanged.
            if (pos == null || type != FarmerManager.JobType.HARVEST_CANE) return pos;
            // The rice test reads the block at the unraised position; e.g. a rice plant at (10,
            // 64, 5) yields (10, 65, 5).
            if (!ModdedCrops.isRicePlant(level.getBlockState(pos))) return pos;
            return pos.above();
        } catch (RuntimeException | LinkageError ignored) {
            // On error the original position is returned, so interactionPosition proceeds as if
            // unmodified.
            return pos;
        }
    }
}
