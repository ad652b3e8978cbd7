/*
 * Wraps each instanceof StairBlock test in the named methods of the listed navigation and room
 * classes. A vanilla true is kept; otherwise MacawsBlocks.isStair decides, and a failure there
 * leaves the vanilla false. The method names apply to every listed class alike.
 */
package net.zentetra.integrations.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.level.block.StairBlock;
import net.zentetra.integrations.compat.macaws.MacawsBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * Macaw's stairs: the {@code StairBlock} instanceof checks in the listed
 * classes also accept Macaw's stairs. If Macaw's cannot be checked, the
 * vanilla verdict stands.
 */
@Mixin(targets = {
        "com.alex.test.entity.NpcEntity",
        "com.alex.test.village.FollowRoute",
        "com.alex.test.village.FollowWalk",
        "com.alex.test.village.LadderLeg",
        "com.alex.test.village.NavGraph",
        "com.alex.test.village.building.RoomScanner",
        "com.alex.test.village.villagers.butcher.lead.LeadWalk"
}, remap = false)
abstract class MacawsStairMixin {

    // Only methods with these names are changed; other StairBlock tests in these classes stay
    // vanilla-only.
    @WrapOperation(method = {"isStairAt", "build", "isOpen",
            "nearStairs", "halfStepSides", "isConnector",
            "landingFor"},
            constant = @Constant(classValue = StairBlock.class), remap = false)
    private static boolean zentetraIntegrations$macawsStair(
            Object block, Operation<Boolean> original) {
        // A vanilla stair returns here without consulting MacawsBlocks.
        if (original.call(block)) {
            return true;
        }
        try {
            // Receives the same object the instanceof test was given, before any cast.
            return MacawsBlocks.isStair(block);
        } catch (RuntimeException | LinkageError ignored) {
            return false; // Macaw's unloadable: vanilla check only
        }
    }
}
