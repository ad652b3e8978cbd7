/*
 * Wraps every instanceof FenceGateBlock test in the named methods across the listed entity,
 * navigation, building and villager classes, so Macaw's gates pass wherever a vanilla fence gate
 * does. The vanilla test runs first; only when it returns false is MacawsBlocks.isGate asked, and
 * a failure there keeps false.
 */
package net.zentetra.integrations.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.level.block.FenceGateBlock;
import net.zentetra.integrations.compat.macaws.MacawsBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;

/**
 * Macaw's gates: the {@code FenceGateBlock} instanceof checks in the
 * listed classes also accept Macaw's gates. If Macaw's cannot be checked,
 * the vanilla verdict stands.
 */
@Mixin(targets = {
        "com.alex.test.entity.NpcEntity",
        "com.alex.test.entity.NpcEntity$LadderAwareMoveControl",
        "com.alex.test.village.FollowRoute",
        "com.alex.test.village.FollowWalk$Bump",
        "com.alex.test.village.NavGraph",
        "com.alex.test.village.NavNode",
        "com.alex.test.village.RouteDoorHandler",
        "com.alex.test.village.VillageBuildings",
        "com.alex.test.village.building.EnclosureScanner",
        "com.alex.test.village.building.RoomScanner",
        "com.alex.test.village.claims.ClaimLock",
        "com.alex.test.village.raid.warlord.WarlordPoundGoal",
        "com.alex.test.village.stuckwatch.BlackBox",
        "com.alex.test.village.takeover.VanillaVillageTakeover",
        "com.alex.test.village.villagers.builder.blueprint.BlueprintRoomGuess$Counts",
        "com.alex.test.village.villagers.butcher.lead.LeadDoorways",
        "com.alex.test.village.villagers.butcher.lead.RanchGateGuard",
        "com.alex.test.village.villagers.farmer.FarmSiteSurvey",
        "com.alex.test.village.villagers.farmer.FarmerPerennials",
        "com.alex.test.village.villagers.guard.behavior.combat.GuardFootwork",
        "com.alex.test.village.villagers.lumberjack.behavior.TreeApproachPlanner"
}, remap = false)
abstract class MacawsGateMixin {

    // One list of method names is applied to every target class, so a name matches in whichever
    // listed class defines it. If VillageBuildings.isGateBase holds such a test, the return hook
    // in MacawsGateBaseMixin then receives a result that already counts Macaw's gates.
    @WrapOperation(method = {"fenceGateBeside", "logGateHop",
            "isShutGateOnlyJump", "column", "kindOf", "doorway",
            "isNavigationNeutral", "isPassable", "isSolidSurface",
            "makeNode", "portalAxis", "portalKindOf", "gateAnchor",
            "tryUseRouteDoor", "isGateBase", "isFenceLike",
            "isDoorway", "isDoor", "closedDoor", "doorsAround",
            "findRanch", "add", "anchorOf", "guard",
            "isRoute", "isBodyRoom", "isWalkable"},
            constant = @Constant(classValue = FenceGateBlock.class), remap = false)
    private static boolean zentetraIntegrations$macawsGate(
            Object block, Operation<Boolean> original) {
        // A vanilla gate returns here without touching the Macaw's lookup.
        if (original.call(block)) {
            return true;
        }
        try {
            // Receives the same object the instanceof test was given, before any cast.
            return MacawsBlocks.isGate(block);
        } catch (RuntimeException | LinkageError ignored) {
            return false; // Macaw's unloadable: vanilla check only
        }
    }
}
