/* Stand-in for the villages mod's com.alex.test.client.VillagerLabels: the name label of the
   villager the player looks at; only the look-up the mod hooks. */
package com.alex.test.client;

import com.alex.test.entity.NpcEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class VillagerLabels {
    private VillagerLabels() {
    }

    /** The villager hit by the viewer's look from start to end within the box, or null. */
    static NpcEntity findLookedAt(Entity viewer, Vec3 start, Vec3 end, AABB box, double reach) {
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(viewer, start, end, box,
                e -> e instanceof NpcEntity, reach * reach);
        return hit != null && hit.getEntity() instanceof NpcEntity npc ? npc : null;
    }
}
