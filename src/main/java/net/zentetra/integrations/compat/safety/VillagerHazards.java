/*
 * Keeps server-side NPCs out of fire, lava and hot floors. Block states are first sorted as hot or
 * not by hotFloor and hotSpace, and per-position tests are built on those: dangerousStep checks a
 * block a mob would walk into, and safeStand checks a place to flee to. onTick runs this every
 * tick. An NPC already in danger is pushed toward the nearest safe stand found in rings around it.
 * An NPC that is clear has long burning cut short, and its sideways motion is stopped when
 * dangerAhead finds a hazard on its path. rescan and halt are not used by onTick; rescan throttles
 * per block through a shared static map.
 */
package net.zentetra.integrations.compat.safety;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;

public final class VillagerHazards {
    /**
     * Members of this tag count as hot only while lit, or always when their state has no LIT
     * property.
     */
    public static final TagKey<Block> EXTRA =
        TagKey.create(Registries.BLOCK, ZenteTraIntegrations.id("villager_hazards"));

    private VillagerHazards() {}

    public static boolean hotFloor(BlockState state) {
        if (state.is(Blocks.MAGMA_BLOCK)) return true;
        // A campfire is hot only while lit, so an put-out campfire is walkable; the instanceof
        // test also catches campfire blocks that are not in the tag.
        if (state.is(BlockTags.CAMPFIRES) || state.getBlock() instanceof CampfireBlock) return lit(state);
        if (state.is(EXTRA)) return lit(state);
        return false;
    }

    public static boolean hotSpace(BlockState state) {
        // On top of hotFloor, this adds fire and any state whose fluid is lava, which are the
        // things dangerous to stand inside.
        return state.is(BlockTags.FIRE) || state.getFluidState().is(FluidTags.LAVA) || hotFloor(state);
    }

    private static boolean lit(BlockState state) {
        // A state without LIT counts as lit, so an EXTRA block with no lit state is always hot.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    public static boolean dangerousStep(BlockGetter level, BlockPos feet) {
        BlockState in = level.getBlockState(feet);
        // A hot block with a full collision cube at foot level can't be entered, so it doesn't
        // count here; a magma block at the feet is a wall, though it still counts when it is the
        // floor below.
        if (hotSpace(in) && !in.isCollisionShapeFullBlock(level, feet)) return true;
        BlockState below = level.getBlockState(feet.below());
        if (hotFloor(below) || below.getFluidState().is(FluidTags.LAVA)) return true;
        // A block with no collision over lava, such as air two levels down, drops the mob straight
        // into the lava.
        if (below.getCollisionShape(level, feet.below()).isEmpty()
            && level.getBlockState(feet.below(2)).getFluidState().is(FluidTags.LAVA)) return true;
        return level.getBlockState(feet.above()).getFluidState().is(FluidTags.LAVA);
    }

    /** True when an NPC can actually stand and be in a hazard-free spot at {@code feet}. */
    static boolean safeStand(BlockGetter level, BlockPos feet) {
        BlockState feetState = level.getBlockState(feet);
        BlockState headState = level.getBlockState(feet.above());
        BlockState floor = level.getBlockState(feet.below());
        // Both the feet block and the head block must have empty collision, so the two-block-tall
        // NPC fits.
        if (!feetState.getCollisionShape(level, feet).isEmpty()
                || !headState.getCollisionShape(level, feet.above()).isEmpty()) return false;
        // Water is allowed at the feet; any other fluid, lava included, rules the spot out.
        if (!feetState.getFluidState().isEmpty() && !feetState.getFluidState().is(FluidTags.WATER)) return false;
        if (hotSpace(feetState) || hotSpace(headState)) return false;
        // The floor must have some collision to stand on and must not itself be hot.
        return !floor.getCollisionShape(level, feet.below()).isEmpty() && !hotFloor(floor);
    }

    /**
     * Maps a BlockPos.asLong key to the game time of that block's last rescan; it is shared by all
     * levels, so the same coordinates in two dimensions share one cooldown.
     */
    private static final Map<Long, Long> RESCANNED = new HashMap<>();

    /**
     * Asks the village at {@code pos} to re-read its navigation there, at most once every
     * 1200 ticks per block.
     */
    public static void rescan(ServerLevel level, BlockPos pos) {
        long now = level.getGameTime();
        Long last = RESCANNED.get(pos.asLong());
        if (last != null && now - last < 1200L) return;
        // Clearing the whole map past 4096 entries keeps it bounded; blocks dropped this way may
        // be rescanned before their 1200 ticks are up.
        if (RESCANNED.size() > 4096) RESCANNED.clear();
        // The time is stored before the lookup, so a lookup that throws is still throttled.
        RESCANNED.put(pos.asLong(), now);
        try {
            VillageManager mgr = VillageManagerRegistry.get(level.getServer())
                .findVillageAt(level, pos);
            // Failures in the village lookup are swallowed, and no village there means nothing to
            // mark.
            if (mgr != null) mgr.markNavigationDirtyAt(pos);
        } catch (RuntimeException | LinkageError ignored) {}
    }

    public static void halt(PathfinderMob mob) {
        mob.getNavigation().stop();
        Vec3 v = mob.getDeltaMovement();
        // Only downward vertical speed is kept, so the mob still falls but stops climbing and
        // moving sideways; a wanted position at its own spot with speed 0 idles the move control.
        mob.setDeltaMovement(0.0, Math.min(v.y, 0.0), 0.0);
        mob.getMoveControl().setWantedPosition(mob.getX(), mob.getY(), mob.getZ(), 0.0);
    }

    /** Runs every tick for each NPC; never lets an exception escape. */
    public static void onTick(EntityTickEvent.Post e) {
        if (!(e.getEntity() instanceof NpcEntity npc) || !(npc.level() instanceof ServerLevel level)) return;
        try {
            if (!Config.hazardsOn() || !npc.isAlive() || npc.isPassenger() || npc.isSleeping()) return;
            BlockPos here = npc.blockPosition();
            if (inDanger(npc)) {
                // Look for the nearest safe spot in rings up to 3 blocks out.
                BlockPos best = null;
                double bestDist = Double.MAX_VALUE;
                // r is the ring's Chebyshev radius; the loop ends after the first ring that yields
                // any safe spot, so a spot at r=1 always beats any spot at r=2.
                for (int r = 1; r <= 3 && best == null; r++) {
                    for (int dx = -r; dx <= r; dx++) {
                        for (int dz = -r; dz <= r; dz++) {
                            // Keeps only the border of the square: ring 2 visits the 16 columns of
                            // a 5x5 square minus its inner 3x3.
                            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                            // Columns are scanned from 3 above down to 1 below, and the break
                            // takes the first safe stand, so only the highest safe spot in each
                            // column competes.
                            for (int dy = 3; dy >= -1; dy--) {
                                BlockPos p = here.offset(dx, dy, dz);
                                if (!safeStand(level, p)) continue;
                                // Squared distance from the NPC to the block centre picks the
                                // winner among the columns of the ring.
                                double d = p.distToCenterSqr(npc.position());
                                if (d < bestDist) {
                                    bestDist = d;
                                    best = p;
                                }
                                break;
                            }
                        }
                    }
                }
                // With no safe spot within 3 blocks, movement is left alone.
                if (best == null) return;
                npc.getNavigation().stop();
                double tx = best.getX() + 0.5 - npc.getX();
                double tz = best.getZ() + 0.5 - npc.getZ();
                double len = Math.sqrt(tx * tx + tz * tz);
                // A target straight above or below gives no horizontal direction to normalise.
                if (len < 0.001) return;
                Vec3 v = npc.getDeltaMovement();
                if (npc.isInLava()) {
                    // In lava: swim toward the spot, rising when it is higher or the way is blocked.
                    boolean rise = best.getY() + 0.1 > npc.getY() || npc.horizontalCollision;
                    // Horizontal speed is 0.35 along the unit direction; a target 3 east and 4
                    // south gives len 5 and motion (0.21, y, 0.28). Vertical speed is 0.30 when
                    // rising, else at least 0.05 so the NPC doesn't sink.
                    npc.setDeltaMovement(tx / len * 0.35, rise ? 0.30 : Math.max(v.y, 0.05), tz / len * 0.35);
                } else {
                    boolean jump = best.getY() > here.getY() || npc.horizontalCollision;
                    // On land the push is 0.30, with a 0.42 jump only when standing on ground.
                    npc.setDeltaMovement(tx / len * 0.30, jump && npc.onGround() ? 0.42 : v.y, tz / len * 0.30);
                }
                npc.getMoveControl().setWantedPosition(best.getX() + 0.5, best.getY(), best.getZ() + 0.5, 1.0);
                npc.getLookControl().setLookAt(best.getX() + 0.5, best.getY() + 1, best.getZ() + 0.5);
                npc.hasImpulse = true;
            } else {
                // Out of danger, burning longer than 20 ticks is cut to 20 unless water, rain or a
                // bubble column is already on the NPC.
                if (npc.getRemainingFireTicks() > 20 && !npc.isInWaterRainOrBubble()) {
                    npc.setRemainingFireTicks(20);
                }
                Vec3 v = npc.getDeltaMovement();
                // Only moving NPCs are checked (over 0.01 blocks per tick); with no aim given, the
                // check looks one block ahead along the current motion, so a slow walk is checked
                // too, and only sideways motion is stopped.
                if (v.horizontalDistanceSqr() > 1.0E-4
                        && dangerAhead(level, npc, Double.NaN, Double.NaN) != null) {
                    npc.setDeltaMovement(0.0, v.y, 0.0);
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Never let a broken edge case crash the server.
        }
    }

    /** Where the NPC is standing: in hot/lava blocks, or on a hot floor. A campfire at the feet counts. */
    public static boolean inDanger(PathfinderMob mob) {
        // The block checked for a hot floor is the one the game uses for movement under the mob,
        // and it counts only while on ground.
        if (mob.isInLava() || hotSpace(mob.level().getBlockState(mob.blockPosition()))) return true;
        return mob.onGround() && hotFloor(mob.level().getBlockState(mob.getBlockPosBelowThatAffectsMyMovement()));
    }

    /**
     * The first dangerous step within one block along the line toward {@code (aimX, aimZ)}, or along
     * the mob's movement when that aim is unusable (NaN, more than 256 blocks away, or the origin);
     * checked at the mob's centre line and both sides of its width. Null when the way is clear.
     */
    public static BlockPos dangerAhead(ServerLevel level, PathfinderMob mob, double aimX, double aimZ) {
        double dx = aimX - mob.getX();
        double dz = aimZ - mob.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        double reach = 1.0;
        // An aim of exactly (0, 0) is treated as unset, as are NaN and far-off aims, and the mob's
        // own motion is used instead.
        if (Double.isNaN(len) || len > 256.0 || (aimX == 0.0 && aimZ == 0.0)) {
            Vec3 v = mob.getDeltaMovement();
            dx = v.x;
            dz = v.z;
            len = Math.sqrt(dx * dx + dz * dz);
            // A near-still mob, under 0.02 blocks per tick, has nothing ahead to check.
            if (len < 0.02) return null;
        } else {
            if (len < 0.05) return null;
            // Reach is capped at one block but shrinks for a nearer aim: an aim 0.7 away gives
            // reach 0.7, so only d=0.5 is sampled.
            reach = Math.min(1.0, len);
        }
        double ux = dx / len;
        double uz = dz / len;
        // Half the width plus a 0.05 margin; side -1, 0 and 1 shift each sample along the
        // perpendicular (-uz, ux), covering both edges and the centre.
        double half = mob.getBbWidth() / 2.0F + 0.05;
        BlockPos here = mob.blockPosition();
        // Samples are taken at 0.5 and 1.0; the tiny tolerance keeps d=1.0 in despite rounding.
        for (double d = 0.5; d <= reach + 1.0e-6; d += 0.5) {
            for (int side = -1; side <= 1; side++) {
                // Sampling 0.2 above the feet lands in the block the mob walks through, not in its
                // floor.
                BlockPos p = BlockPos.containing(
                    mob.getX() + ux * d - uz * half * side,
                    mob.getY() + 0.2,
                    mob.getZ() + uz * d + ux * half * side
                );
                // The mob's own block is skipped; danger there is what inDanger covers.
                if (p.equals(here)) continue;
                if (dangerousStep(level, p)) return p;
            }
        }
        return null;
    }
}
