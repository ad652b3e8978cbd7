package net.zentetra.integrations.compat.trees;

import com.alex.test.entity.NpcEntity;
import com.dtteam.dynamictrees.entity.FallingTreeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.zentetra.integrations.Config;

/**
 * Keeps village NPCs safe from Dynamic Trees' falling trees: NPCs near a tree that starts to fall
 * are pushed and walked out of its reach, and falling-tree damage to them is cancelled.
 */
public final class FallingTreeSafety {

    private FallingTreeSafety() {}

    /** An NPC being walked away from a falling tree's centre until it is {@code reach} away or time runs out. */
    private record Dodge(NpcEntity npc, Vec3 from, double reach, long until) {}
    private static final List<Dodge> dodging = new ArrayList<>();

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post e) {
        if (dodging.isEmpty()) return;
        dodging.removeIf(d -> {
            NpcEntity npc = d.npc();
            if (!npc.isAlive() || npc.level().getGameTime() > d.until()) return true;
            Vec3 away = new Vec3(npc.getX() - d.from().x, 0, npc.getZ() - d.from().z);
            // Far enough in horizontal distance: done
            if (away.length() >= d.reach()) return true;
            Vec3 v = away.lengthSqr() < 0.01 ? new Vec3(1, 0, 0) : away.normalize();
            // Straight away first, then diagonally to either side
            for (Vec3 dir : new Vec3[] {v, new Vec3(v.x - v.z, 0, v.z + v.x).normalize(), new Vec3(v.x + v.z, 0, v.z - v.x).normalize()}) {
                Vec3 step = dir.scale(0.3);
                // Try the step level, then one block up
                for (double up : new double[] {0, 1}) {
                    AABB box = npc.getBoundingBox().move(step.x, up, step.z);
                    if (!npc.level().noCollision(npc, box)) continue;
                    npc.setPos(npc.getX() + step.x, npc.getY() + up, npc.getZ() + step.z);
                    // Look the way they're going
                    npc.getLookControl().setLookAt(npc.getX() + dir.x * 4, npc.getEyeY(), npc.getZ() + dir.z * 4);
                    return false;
                }
            }
            // Boxed in: keep trying on later ticks
            return false;
        });
    }

    /** When a falling tree appears, shoves nearby NPCs away from it and queues them to keep walking clear. */
    @SubscribeEvent
    public static void onTreeFalls(EntityJoinLevelEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level) || !(e.getEntity() instanceof FallingTreeEntity tree)
                || !Config.dtVillagerSafety()) return;
        try {
            AABB bb = tree.getBoundingBox();
            double reach = Math.max(4, bb.getYsize()) + 2;
            AABB zone = bb.inflate(reach, 1, reach);
            Vec3 c = bb.getCenter();
            for (NpcEntity npc : level.getEntitiesOfClass(NpcEntity.class, zone)) {
                // Straight away from the tree's centre, or a random direction when standing on it
                Vec3 away = new Vec3(npc.getX() - c.x, 0, npc.getZ() - c.z);
                if (away.lengthSqr() < 0.01) away = new Vec3(level.random.nextDouble() - 0.5, 0, level.random.nextDouble() - 0.5);
                away = away.normalize();
                npc.setDeltaMovement(away.x * 0.8, 0.42, away.z * 0.8);
                // Makes the new velocity get sent to clients
                npc.hurtMarked = true;
                // One entry per NPC: a newer tree replaces the older one
                dodging.removeIf(d -> d.npc() == npc);
                dodging.add(new Dodge(npc, new Vec3(c.x, npc.getY(), c.z), reach + Math.max(bb.getXsize(), bb.getZsize()) / 2 + 1, level.getGameTime() + 40));
            }
        } catch (RuntimeException | LinkageError ignored) {}
    }

    /** Cancels falling-tree damage to NPCs that didn't get clear in time. */
    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent e) {
        if (!(e.getEntity() instanceof NpcEntity) || !Config.dtVillagerSafety()) return;
        // Matched by the damage type's key path
        try {
            Optional<ResourceKey<DamageType>> key = e.getSource().typeHolder().unwrapKey();
            if (key.isPresent() && key.get().location().getPath().equals("falling_tree")) e.setCanceled(true);
        } catch (RuntimeException | LinkageError ignored) {}
    }

}
