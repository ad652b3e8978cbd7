/*
 * After NavNode.isAvoidedSurface returns false, marks the node as avoided when Workstations
 * recognises its surface block's default state as a modded crafting table. Water-drop nodes and
 * nodes without a surface block are left alone.
 */
package net.zentetra.integrations.mixin;

import net.minecraft.world.level.block.Block;
import net.zentetra.integrations.compat.workstations.Workstations;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * A nav node standing on a modded crafting table (and not a water drop) reports an avoided surface:
 * {@code isAvoidedSurface} is flipped from false to true when {@link Workstations#isModdedCraftingTable}
 * accepts the surface block.
 */
@Mixin(targets = "com.alex.test.village.NavNode", remap = false)
abstract class NavNodeTableMixin {

    /**
     * Shadowed fields are read from the NavNode instance this inject runs on.
     */
    @Shadow(remap = false) @Final public Block surfaceBlock;
    @Shadow(remap = false) @Final public boolean waterDrop;

    @Inject(method = "isAvoidedSurface", at = @At("RETURN"), cancellable = true, remap = false)
    private void zentetraIntegrations$moddedTables(org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // Only a false answer is reconsidered, so the inject can add avoided surfaces but never
        // remove one.
        if (!cir.getReturnValueZ() && !waterDrop && surfaceBlock != null) {
            try {
                // The block's default state is tested, not the placed state. Only RuntimeException
                // is caught here, so a LinkageError would propagate.
                if (Workstations.isModdedCraftingTable(surfaceBlock.defaultBlockState())) {
                    cir.setReturnValue(true);
                }
            } catch (RuntimeException ignored) {
            }
        }
    }
}
