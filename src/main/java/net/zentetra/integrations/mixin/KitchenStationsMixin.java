/*
 * Hooks KitchenBuilding twice. heatSourceOf asks Workstations.kitchenHeat first, and after
 * scanFunctionalBlocks, Workstations.kitchen may add modded crafting tables to the kitchen. Both
 * hooks fall back to the original result on a RuntimeException.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.building.KitchenBuilding;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Modded stations for the kitchen.</b> Lets Workstations decide the heat
 * source of modded blocks, and adds modded crafting tables found in the room
 * to the kitchen after its own scan.</p>
 */
@Mixin(value = KitchenBuilding.class, remap = false)
abstract class KitchenStationsMixin {
    /**
     * The kitchen's own crafting table set, shadowed so that Workstations.kitchen can add
     * positions into it directly.
     */
    @Shadow(remap = false) @Final
    private java.util.Set<net.minecraft.core.BlockPos> craftingTableBlocks;

    /**
     * <p><b>Modded heat sources.</b> If Workstations knows a heat source for the
     * block, it is used; otherwise the original decides.</p>
     */
    @Inject(method = "heatSourceOf", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraIntegrations$ironHeat(BlockState state, CallbackInfoReturnable<KitchenBuilding.HeatSource> cir) {
        try {
            // A non-null heat source cancels the original, so the modded answer overrides it for
            // every block kitchenHeat recognises.
            KitchenBuilding.HeatSource heat = net.zentetra.integrations.compat.workstations.Workstations.kitchenHeat(state);
            if (heat != null) cir.setReturnValue(heat);
        } catch (RuntimeException ignored) {}
    }

    /**
     * Runs at RETURN, after the original scan has filled its own sets. True from
     * Workstations.kitchen forces the result to true, while false leaves the original value.
     */
    @Inject(method = "scanFunctionalBlocks",
            at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$moddedTables(ServerLevel level, CallbackInfoReturnable<Boolean> cir) {
        try {
            // If the modded tables make the kitchen functional, report it.
            if (net.zentetra.integrations.compat.workstations.Workstations.kitchen(
                    level,
                    net.zentetra.integrations.compat.workstations.Workstations.room(this),
                    net.zentetra.integrations.compat.workstations.Workstations.functional(this),
                    craftingTableBlocks)) {
                cir.setReturnValue(true);
            }
        } catch (RuntimeException ignored) {}
    }
}
