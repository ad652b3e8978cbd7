/*
 * Wraps the entity ray test inside the villager label lookup. The original hit is kept when it is
 * null or passes the filter. Otherwise a local search over the entities in the same box picks
 * another hit. With require = 0, the lookup runs unchanged if the call cannot be found.
 */
package net.zentetra.integrations.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Finding the looked-at villager: if the entity the crosshair hit does not pass the filter,
 * search again for the nearest entity along the ray that does.
 */
@Mixin(targets = "com.alex.test.client.VillagerLabels")
abstract class LookedAtVillagerMixin {

    @WrapOperation(
            method = "findLookedAt",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/projectile/ProjectileUtil;"
                            + "getEntityHitResult(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;"
                            + "Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;"
                            + "Ljava/util/function/Predicate;D)Lnet/minecraft/world/phys/EntityHitResult;"),
            require = 0)
    private static EntityHitResult zentetraIntegrations$onlyVillagers(
            Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double distance,
            Operation<EntityHitResult> original) {
        EntityHitResult hit = original.call(shooter, start, end, box, filter, distance);
        // A null hit is returned as is, so a ray that hit nothing never triggers the second
        // search.
        if (hit == null || filter.test(hit.getEntity())) return hit;
        return zentetraIntegrations$search(shooter, start, end, box, filter, distance);
    }

    @Unique
    private static EntityHitResult zentetraIntegrations$search(Entity shooter, Vec3 start, Vec3 end, AABB box,
                                                                Predicate<Entity> filter, double distance) {
        // Nearest filtered entity along the ray, within the given distance.
        double best = distance;
        Entity found = null;
        Vec3 at = null;
        // getEntities already applies the filter and leaves out the shooter.
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            AABB bounds = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> clip = bounds.clip(start, end);
            // An entity whose inflated box encloses the ray's start is taken at distance 0. Its
            // hit point is the clip point, or the start itself when there is none.
            if (bounds.contains(start)) {
                if (best >= 0) {
                    found = e;
                    at = clip.orElse(start);
                    best = 0;
                }
            } else if (clip.isPresent()) {
                double d = start.distanceToSqr(clip.get());
                // The best == 0 test lets an entity clipped along the ray replace an enclosing one
                // found earlier. Otherwise the nearer clip wins. Example: with best at 9.0, clips
                // at squared distances 6.0 and then 4.0 end on the 4.0 one.
                if (d < best || best == 0) {
                    found = e;
                    at = clip.get();
                    best = d;
                }
            }
        }
        // found and at are always set together, so a non-null result always has a hit point.
        return found == null ? null : new EntityHitResult(found, at);
    }
}
