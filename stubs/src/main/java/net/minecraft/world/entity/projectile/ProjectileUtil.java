/* Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: the nearest entity along a ray. */
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box,
                                                     Predicate<Entity> filter, double distance) {
        double best = distance;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            AABB bounds = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> clip = bounds.clip(start, end);
            if (bounds.contains(start)) {
                if (best >= 0) {
                    found = e;
                    at = clip.orElse(start);
                    best = 0;
                }
            } else if (clip.isPresent()) {
                double d = start.distanceToSqr(clip.get());
                if (d < best || best == 0) {
                    found = e;
                    at = clip.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }
}
