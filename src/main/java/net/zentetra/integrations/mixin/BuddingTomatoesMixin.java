/*
 * Injects at the head of both isMature overloads of CropDefinitionRegistry, each picked by its
 * full descriptor. The state-only overload forces false for any farmersdelight block whose path
 * starts with budding_, whatever the definition. The position-aware one runs that same check and
 * then, for the rice definition, sets ModdedCrops.isRipeRice at that position as the result. On
 * failure each handler changes nothing, so the stock logic decides.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import com.alex.test.village.villagers.farmer.crops.CropDefinitionRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.compat.tools.ModdedCrops;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The farmer's maturity checks on Farmer's Delight crops: a {@code budding_*} block
 * is never mature, and rice is judged ripe by its position
 * ({@link ModdedCrops#riceDefinition}).
 */
@Mixin(value = CropDefinitionRegistry.class, remap = false)
abstract class BuddingTomatoesMixin {
    /**
     * require = 0 lets loading carry on if an overload is not found.
     */
    @Inject(
            method = "isMature(Lnet/minecraft/world/level/block/state/BlockState;"
                    + "Lcom/alex/test/village/villagers/farmer/crops/CropDefinition;)Z",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$notBudding(BlockState state, CropDefinition def,
                                                         CallbackInfoReturnable<Boolean> cir) {
        try {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if ("farmersdelight".equals(id.getNamespace())
                    && id.getPath().startsWith("budding_")) {
                // Setting a return value cancels the stock check, so a block with path budding_x
                // reads as not mature.
                cir.setReturnValue(false);
            }
        } catch (RuntimeException | LinkageError ignored) {}
    }

    /**
     * The position-aware overload: the same budding check, then the rice
     * definition's ripeness at the given position.
     */
    @Inject(
            method = "isMature(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;"
                    + "Lnet/minecraft/world/level/block/state/BlockState;"
                    + "Lcom/alex/test/village/villagers/farmer/crops/CropDefinition;)Z",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$notBuddingAt(BlockGetter level, BlockPos pos, BlockState state,
                                                           CropDefinition def,
                                                           CallbackInfoReturnable<Boolean> cir) {
        // Calls the state-only handler directly with the same callback, so a budding block is
        // marked false here too.
        zentetraIntegrations$notBudding(state, def, cir);
        try {
            // Runs after the budding check and can replace its false with the rice answer; a null
            // riceDefinition never matches because def must also be non-null.
            if (def == ModdedCrops.riceDefinition && def != null) {
                cir.setReturnValue(ModdedCrops.isRipeRice(level, pos));
            }
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
