/*
 * Wraps the instanceof checks for the fence gate, fence and stair classes inside the named methods
 * of three screen classes. A block then also counts when MacawsBlocks recognises it as a gate,
 * fence or stair. The plain instanceof result is tried first and wins when true. MacawsBlocks is
 * consulted only on a miss, and any runtime or linkage error there counts as no match.
 */
package net.zentetra.integrations.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;
import net.zentetra.integrations.compat.macaws.MacawsBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * ZenteTra's screens check blocks by class: a gate has to be a {@code FenceGateBlock}, a
 * fence a {@code FenceBlock}, a stair a {@code StairBlock}. These {@code instanceof} checks
 * also accept Macaw's gates, fences and stairs. Method-scoped, so nothing else changes.
 */
@Mixin(targets = {
        "com.alex.test.ui.screen.RanchRoomScreen",
        "com.alex.test.ui.screen.ButcheryRoomScreen",
        "com.alex.test.ui.screen.BuilderPlanClient"
}, remap = false)
abstract class MacawsScreensMixin {

    // The gate check is wrapped in all four listed methods. The fence and stair checks below are
    // each limited to one method.
    @WrapOperation(
            method = { "isFence", "scanBlocks", "buildRoom", "passesThrough" },
            constant = @Constant(classValue = FenceGateBlock.class),
            remap = false)
    private static boolean zentetraIntegrations$gate(Object block, Operation<Boolean> original) {
        if (original.call(block)) return true;
        try {
            return MacawsBlocks.isGate(block);
        } catch (RuntimeException | LinkageError e) {
            // Returning false here keeps the answer identical to the plain instanceof result.
            return false;
        }
    }

    @WrapOperation(
            method = "isFence",
            constant = @Constant(classValue = FenceBlock.class),
            remap = false)
    private static boolean zentetraIntegrations$fence(Object block, Operation<Boolean> original) {
        if (original.call(block)) return true;
        try {
            return MacawsBlocks.isFence(block);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    @WrapOperation(
            method = "halfStep",
            constant = @Constant(classValue = StairBlock.class),
            remap = false)
    private static boolean zentetraIntegrations$stair(Object block, Operation<Boolean> original) {
        if (original.call(block)) return true;
        try {
            return MacawsBlocks.isStair(block);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }
}
