/*
 * Widens MinerActivity.isOre after it returns: a false answer becomes true when the modded-ores
 * setting is on and the block state is in NeoForge's common ores tag. A true answer is never
 * changed, and any runtime or linkage failure keeps the original result.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.miner.behavior.MinerActivity;

import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Make modded ores minable: when the modded-ores flag is on, {@link MinerActivity}'s {@code isOre(state)}
 * also accepts anything in the common {@code c:ores} block tag.
 */
@Mixin(value = MinerActivity.class, remap = false)
abstract class MinerOresMixin {

    /** Adds the c:ores tag to {@code isOre}'s result. */
    @Inject(method = "isOre", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedOre(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        try {
            // The original answer is tested first, so the config lookup and the tag test only run
            // for blocks the miner would otherwise reject.
            if (!cir.getReturnValueZ()
                    && net.zentetra.integrations.Config.on(net.zentetra.integrations.Config.MODDED_ORES_ON)
                    && state.is(net.neoforged.neoforge.common.Tags.Blocks.ORES)) {
                cir.setReturnValue(true);
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
