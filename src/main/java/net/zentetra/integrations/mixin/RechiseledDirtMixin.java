/*
 * Wraps every BlockState.is(TagKey) call inside the named soil and land methods of four ZenteTra
 * classes, so RechiseledBlocks can revise each tag test's answer. The original check always runs
 * first and its result is handed along, so RechiseledBlocks adjusts an existing answer rather than
 * computing one from scratch.
 */
package net.zentetra.integrations.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.compat.rechiseled.RechiseledBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Dirt + Rechiseled: the tag checks ({@code BlockState.is(TagKey)}) in ZenteTra's farmer and builder
 * soil/land methods are wrapped so {@link RechiseledBlocks#is(BlockState, TagKey, boolean)} can adjust
 * the answer for Rechiseled blocks.
 *
 * <p>{@code require = 0}: a site that doesn't apply keeps the original behaviour instead of crashing.</p>
 */
@Mixin(targets = {
        "com.alex.test.village.villagers.farmer.FarmerDirt",
        "com.alex.test.village.villagers.farmer.FarmerManager",
        "com.alex.test.village.villagers.builder.project.BuildSite",
        "com.alex.test.village.villagers.builder.copy.NaturalBlocks"
}, remap = false)
abstract class RechiseledDirtMixin {

    // The method names are matched in every listed target class; a class without one of them has
    // no match there, and require = 0 keeps that from failing the load.
    @WrapOperation(method = {"isSoil", "isCaneGround", "isDirtLike", "kind", "land"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/state/BlockState;is(Lnet/minecraft/tags/TagKey;)Z",
                    remap = false),
            remap = false, require = 0)
    private static boolean zentetraIntegrations$notRechiseledDirt(BlockState state, TagKey<Block> tag,
                                                                    Operation<Boolean> original) {
        // Called outside the try, so a failure of the original check propagates just as it would
        // without the wrapper.
        boolean answer = original.call(state, tag);
        try {
            return RechiseledBlocks.is(state, tag, answer);
        } catch (RuntimeException | LinkageError ignored) {
            // Falls back to the unmodified answer when the Rechiseled side throws or cannot be
            // linked.
            return answer;
        }
    }
}
