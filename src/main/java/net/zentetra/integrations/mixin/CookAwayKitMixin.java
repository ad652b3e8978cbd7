/*
 * Hooks the cook's away shift twice, both using the shadowed npc. When pantry returns,
 * CookKit.attachCook ties that pantry to the cook. When cook returns, its dish count drives knife
 * wear through CookKit.cut. @Pseudo lets the mixin load even when the shift class is absent.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.villagers.cook.CookPlanner;

import net.minecraft.server.level.ServerLevel;
import net.zentetra.integrations.compat.food.CookKit;
import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Kits the cook on an away shift from his pantry and, after cooking, wears his
 * knife down once per chop for each dish made.
 */
@Pseudo
@Mixin(targets = "com.alex.test.village.economy.away.jobs.CookAway$Shift", remap = false)
abstract class CookAwayKitMixin {

    @Shadow(remap = false) @Final private NpcEntity npc;

    @Inject(method = "pantry", at = @At("RETURN"), remap = false, require = 0)
    private void zentetraIntegrations$kit(CallbackInfoReturnable<CookPlanner.Pantry> cir) {
        try {
            CookKit.attachCook(cir.getReturnValue(), npc);
        } catch (RuntimeException | LinkageError ignored) {}
    }

    @Inject(method = "cook", at = @At("RETURN"), remap = false, require = 0)
    private void zentetraIntegrations$wear(CookPlanner.Plan plan, CookPlanner.Pantry p,
                                            CallbackInfoReturnable<Integer> cir) {
        try {
            CookKit.Needs needs = ModdedCooking.needs(plan.recipe());
            // Recipes without modded needs or without chopping cause no wear.
            if (needs == null || needs.chops() == 0) return;
            // Wear is applied only where the npc's level is a ServerLevel.
            if (!(npc.level() instanceof ServerLevel level)) return;
            // Cuts are dishes made times chops per dish; for example, 3 dishes of 2 chops give 6.
            // The loop stops early once cut returns false, and a count of 0 or less gives no cuts.
            for (int bites = cir.getReturnValueI() * needs.chops(); bites-- > 0
                    && CookKit.cut(level, npc); ) {}
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
