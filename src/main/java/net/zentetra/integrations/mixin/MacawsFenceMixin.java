/*
 * Wraps each instanceof FenceBlock test in the named methods of the listed classes. A vanilla true
 * is kept; otherwise MacawsBlocks.isFence decides, and a failure there leaves false. The method
 * names form one list that is applied to every target class alike.
 */
package net.zentetra.integrations.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.level.block.FenceBlock;
import net.zentetra.integrations.compat.macaws.MacawsBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * Macaw's fences: the {@code FenceBlock} instanceof checks in the listed
 * village scans also accept Macaw's fences. If Macaw's cannot be checked,
 * the vanilla verdict stands.
 */
@Mixin(targets = {
        "com.alex.test.village.NavGraph",
        "com.alex.test.village.building.EnclosureScanner",
        "com.alex.test.village.takeover.VanillaVillageTakeover",
        "com.alex.test.village.villagers.builder.blueprint.BlueprintRoomGuess$Counts",
        "com.alex.test.village.villagers.farmer.FarmSiteSurvey",
        "com.alex.test.village.villagers.lumberjack.behavior.TreeApproachPlanner"
}, remap = false)
abstract class MacawsFenceMixin {

    // Matches every FenceBlock instanceof in methods with these names, in whichever listed class
    // defines them.
    @WrapOperation(method = {"isSolidSurface", "isFenceLike",
            "findRanch", "add", "isWalkable"},
            constant = @Constant(classValue = FenceBlock.class), remap = false)
    private static boolean zentetraIntegrations$macawsFence(
            Object block, Operation<Boolean> original) {
        // The vanilla test goes first, so MacawsBlocks is consulted only for blocks it rejects.
        if (original.call(block)) {
            return true;
        }
        try {
            return MacawsBlocks.isFence(block);
        } catch (RuntimeException | LinkageError ignored) {
            return false; // Macaw's unloadable: vanilla check only
        }
    }
}
