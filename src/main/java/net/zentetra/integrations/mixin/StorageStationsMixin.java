/*
 * After scanFunctionalBlocks returns, Workstations.storage receives the level, the room from
 * Workstations.room(this), and the building's own crafting-table and furnace position sets.
 * Because those sets are passed in directly, any positions it adds go straight into the building's
 * state.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.building.StorageBuilding;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.zentetra.integrations.compat.workstations.Workstations;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * After the storage building scans its functional blocks, mapped modded workstations in its room
 * are folded into its crafting table and furnace sets.
 */
@Mixin(value = StorageBuilding.class, remap = false)
abstract class StorageStationsMixin {

    @Shadow(remap = false) @Final private Set<BlockPos> craftingTableBlocks;
    @Shadow(remap = false) @Final private Set<BlockPos> furnaceBlocks;

    /**
     * The scan's boolean result is neither read nor changed.
     */
    @Inject(method = "scanFunctionalBlocks", at = @At("RETURN"), remap = false)
    private void zentetraIntegrations$moddedStations(ServerLevel level, CallbackInfoReturnable<Boolean> cir) {
        // The whole step, including the room lookup, is skipped when Workstations.anyOn is false.
        if (!Workstations.anyOn()) return;
        try {
            Workstations.storage(level, Workstations.room(this), craftingTableBlocks, furnaceBlocks);
        } catch (RuntimeException ignored) {
        }
    }
}
