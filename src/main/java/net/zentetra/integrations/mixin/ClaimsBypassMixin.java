/*
 * After ClaimLock.toggleBypass returns, reads the player's bypass state from ClaimLock again and
 * passes it to DioramaBypass.follow, so the diorama side matches the state after the toggle.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.claims.ClaimLock;

import net.minecraft.server.level.ServerPlayer;
import net.zentetra.integrations.compat.claims.DioramaBypass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a player's claim bypass is toggled, the diorama bypass is switched to match.
 */
@Mixin(value = ClaimLock.class, remap = false)
abstract class ClaimsBypassMixin {

    @Inject(method = "toggleBypass", at = @At("RETURN"), remap = false, require = 0)
    private static void zentetraIntegrations$followDiorama(ServerPlayer p,
                                                            CallbackInfoReturnable<Boolean> cir) {
        try {
            // The state is read back by UUID rather than taken from the Boolean the toggle
            // returned, so the diorama gets whatever ClaimLock now records.
            DioramaBypass.follow(p, ClaimLock.hasBypass(p.getUUID()));
        } catch (RuntimeException | LinkageError ignored) {
            // The toggle itself must not fail because of the compat layer.
        }
    }
}
