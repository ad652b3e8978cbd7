/*
 * Adds modded furnaces to the forge after its own functional-block scan. Workstations.forge
 * receives the level, the building's room and functional state, and the forge's own furnace and
 * blast furnace sets. A true result turns the scan's return value into true.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.building.ForgeBuilding;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Modded furnaces for the forge.</b> After the forge has scanned its
 * functional blocks, Workstations also looks for modded furnaces in the room
 * and adds them to the forge's furnace sets; if that makes the forge
 * functional, the scan reports so.</p>
 */
@Mixin(value = ForgeBuilding.class, remap = false)
abstract class ForgeStationsMixin {

    /**
     * The forge's own furnace sets are shadowed and passed in, so any additions Workstations makes
     * land directly in them.
     */
    @Shadow(remap = false) @Final
    private java.util.Set<net.minecraft.core.BlockPos> furnaceBlocks;
    @Shadow(remap = false) @Final
    private java.util.Set<net.minecraft.core.BlockPos> blastFurnaces;

    @Inject(method = "scanFunctionalBlocks",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$ironFurnaces(ServerLevel level, CallbackInfoReturnable<Boolean> cir) {
        try {
            // A false result from forge leaves the original return value as it was, whether true
            // or false.
            if (net.zentetra.integrations.compat.workstations.Workstations.forge(
                    level,
                    net.zentetra.integrations.compat.workstations.Workstations.room(this),
                    net.zentetra.integrations.compat.workstations.Workstations.functional(this),
                    furnaceBlocks, blastFurnaces)) {
                cir.setReturnValue(true);
            }
        } catch (RuntimeException ignored) {
            // On failure, the original scan result stands.
        }
    }
}
