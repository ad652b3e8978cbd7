/* Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: the nearest entity along a ray. */
package net.minecraft.world.entity.projectile;

import java.util.Comparator;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The entity in the box that passes the filter and whose box the ray first meets within the distance (squared). */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box,
                                                     Predicate<Entity> filter, double distance) {
        return shooter.level().getEntities(shooter, box, filter).stream()
                .flatMap(e -> e.getBoundingBox().clip(start, end).map(at -> new EntityHitResult(e, at)).stream())
                .filter(hit -> start.distanceToSqr(hit.getLocation()) <= distance)
                .min(Comparator.comparingDouble(hit -> start.distanceToSqr(hit.getLocation())))
                .orElse(null);
    }
}
