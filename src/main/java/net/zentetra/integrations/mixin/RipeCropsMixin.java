/*
 * Runs at the head of onCropMatured and leaves the original method to run afterwards. If the
 * ripe-crops config is on and the block is a registered crop in its mature state, it walks the
 * manager's farms. It then adds the position to the planted set of the first crop field that has
 * it tilled, ever had farmland there, or can till it.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.farmer.FarmerManager;
import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import com.alex.test.village.villagers.farmer.crops.CropDefinitionRegistry;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.Config;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a known crop matures on a crop field's tilled, former or tillable farmland, the position is
 * recorded as planted so the farm treats it as its own.
 */
@Mixin(value = FarmerManager.class, remap = false)
abstract class RipeCropsMixin {

    /**
     * The values are typed Object here and are used only when they implement FarmSiteAccessor.
     */
    @Shadow(remap = false) @Final private Map<UUID, Object> farms;

    @Inject(method = "onCropMatured(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)V",
            at = @At("HEAD"), remap = false, require = 0)
    private void zentetraIntegrations$adoptRipeCrop(BlockPos pos, BlockState state, CallbackInfo ci) {
        try {
            if (!Config.on(Config.RIPE_CROPS_ON)) return;
            CropDefinition def = CropDefinitionRegistry.byCropBlock(state.getBlock());
            if (def == null || !CropDefinitionRegistry.isMature(state, def)) return;
            // immutable() gives a key that cannot change after it is stored in a planted set.
            BlockPos p = pos.immutable();
            for (Object o : farms.values()) {
                if (!(o instanceof FarmSiteAccessor s) || !s.zentetraIntegrations$cropField()) continue;
                // already planted on a crop field: nothing to adopt
                if (s.zentetraIntegrations$planted().contains(p)) return;
                if (s.zentetraIntegrations$tilled().contains(p)
                        || s.zentetraIntegrations$everFarmland().contains(p)
                        || s.zentetraIntegrations$tillable().contains(p)) {
                    // Only one field adopts a position; returning stops later farms from also
                    // claiming it.
                    s.zentetraIntegrations$planted().add(p);
                    return;
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
