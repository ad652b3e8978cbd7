/*
 * Wraps the EntityType.create call inside the raid spawner's create method so that, with
 * born_in_chaos_v1 loaded, ChaosRaids gets first say on the entity for a village and raider kind.
 * The server level, raider kind and first UUID are read from the wrapped method's own arguments
 * and passed to ChaosRaids.replace.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.raid.RaiderKind;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.chaos.ChaosRaids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When Born in Chaos is loaded, a raider about to be spawned for a village may
 * be swapped for the mob {@link ChaosRaids} names. If it names none, or fails,
 * the original entity is created as usual.
 */
@Mixin(targets = "com.alex.test.village.raid.RaidSpawner", remap = false)
abstract class ChaosSpawnMixin {

    @WrapOperation(
            method = "create",
            remap = false,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/EntityType;create(Lnet/minecraft/world/level/Level;)Lnet/minecraft/world/entity/Entity;",
                    remap = false))
    private static Entity zentetraIntegrations$chaosRaider(EntityType<?> type, Level level,
            Operation<Entity> original,
            @Local(argsOnly = true) ServerLevel serverLevel,
            @Local(argsOnly = true) RaiderKind kind,
            @Local(argsOnly = true, ordinal = 0) UUID villageId) {
        // Without the mod loaded, ChaosRaids is never called and the wrapped create always runs.
        if (ZenteTraIntegrations.loaded("born_in_chaos_v1")) {
            try {
                Entity chaos = ChaosRaids.replace(serverLevel, villageId, kind);
                if (chaos != null) return chaos;
            } catch (RuntimeException | LinkageError ignored) { /* fall through to the vanilla mob */ }
        }
        // Every fallback path ends here with type and level passed through unchanged, so the
        // spawner gets the entity it would have made.
        return original.call(type, level);
    }
}
