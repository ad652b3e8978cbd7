/*
 * Lets an idle villager plant saplings of his village's tree kind around the trees the village
 * already knows. mayPlant gates a round on the config switch, a per-villager cooldown and how many
 * of the village's tracked spots are still saplings. saplingFor picks the block kind, and
 * findSpots samples candidate spots, each paired with a nav node to stand on. plant checks the
 * spot again, places the sapling and tracks it, and roundDone starts the cooldown. All state lives
 * in static concurrent maps keyed by village or villager UUID, shared by every village on the
 * server.
 */
package net.zentetra.integrations.compat.trees;

import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import com.alex.test.village.VillageManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.knowledge.KnowledgeBase;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.compat.rechiseled.RechiseledBlocks;

/** Idle planting: an idler takes a sapling of the kind of tree his village knows, picks spots near
 *  the village's trees that are fit for a fresh tree, and plants it there. Planted spots are tracked
 *  per village until they have grown, been removed, or are too old. */
public final class IdlePlanting {

    private IdlePlanting() {}

    public static final int PER_ROUND = 4;
    /** After this time he might plant again. */
    private static final long COOLDOWN = 2400L;
    /** After this long a planted spot is no longer tracked. */
    private static final long FORGET_AFTER = 120000L;

    /** The sapling kind remembered per village. */
    private static final Map<UUID, Block> lastSapling = new ConcurrentHashMap<>();
    /** Per villager, the game time when he may plant again. */
    private static final Map<UUID, Long> nextRound = new ConcurrentHashMap<>();
    /** The planted spots per village, each with its game time of planting. Spots that are no longer a
     *  sapling drop out when the list is walked, as do ones older than the timeout. */
    private static final Map<UUID, List<long[]>> planted = new ConcurrentHashMap<>();
    /**
     * One shared unseeded generator for spot sampling, so the chosen spots differ from run to run.
     */
    private static final Random RANDOM = new Random();

    /** Remembers the sapling kind for a village. */
    public static void rememberSapling(UUID village, Block sapling) {
        // A null village or sapling is ignored without notice; a later call for the same village
        // replaces the kind.
        if (village != null && sapling != null) lastSapling.put(village, sapling);
    }

    /** Whether this villager may plant now: the feature is on, his cooldown is over, and fewer of the
     *  village's saplings are waiting than the configured limit. */
    public static boolean mayPlant(Activity.Context ctx) {
        // Checked before ctx is dereferenced, so a null context simply means no planting.
        if (!Config.idlePlantingOn() || ctx == null) return false;
        long now = ctx.level().getGameTime();
        // No entry means this villager has never finished a round, so he may plant at once.
        Long next = nextRound.get(ctx.model().npcId);
        if (next != null && now < next) return false;
        // waiting also prunes the village's list, so this check is where stale spots get cleaned
        // out. Example: with a limit of 5 and five tracked spots still saplings, the result is
        // false.
        return waiting(ctx.level(), ctx.mgr().getVillageId()) < Config.idlePlantingMax();
    }

    public static void roundDone(Activity.Context ctx) {
        // Nothing else writes nextRound. Example: finishing at game time 10000 blocks planting
        // until 12400.
        nextRound.put(ctx.model().npcId, ctx.level().getGameTime() + COOLDOWN);
    }

    /** Bookkeeps the tracking list and counts the spots that are still growing their own. */
    private static int waiting(ServerLevel level, UUID village) {
        // A village that has never planted has no list yet, so nothing is waiting.
        List<long[]> list = planted.get(village);
        if (list == null) return 0;
        long now = level.getGameTime();
        // Locking the list keeps the prune and the size read together, so an add from plant can't
        // slip in between them.
        synchronized (list) {
            list.removeIf(e -> {
                BlockPos p = BlockPos.of(e[0]);
                if (now - e[1] > FORGET_AFTER) return true;     // forgotten
                // Spots in unloaded chunks stay tracked until they time out and keep counting
                // toward the limit, because their block can't be read.
                if (!level.hasChunkAt(p))      return false;    // out of sight: leave it be
                return !isSapling(level.getBlockState(p));      // grown or removed
            });
            return list.size();
        }
    }

    private static boolean isSapling(BlockState s) {
        // Vanilla sapling tag first. After that the optional ExtraTrees.dt hook is asked, and any
        // runtime error or missing class there counts as not a sapling.
        if (s.is(BlockTags.SAPLINGS)) return true;
        try { return ExtraTrees.dt != null && ExtraTrees.dt.isSapling(s); }
        catch (RuntimeException | LinkageError e) { return false; }
    }

    /* ----------------------------- what to plant, and where ----------------------------- */

    /** The kind to plant: what was remembered for the village; failing that, the sapling of one of the
     *  nearest known trees, judged by the village; failing that, null. */
    public static Block saplingFor(Activity.Context ctx) {
        VillageManager mgr = ctx.mgr();
        Block b = lastSapling.get(mgr.getVillageId());
        if (b != null) return b;
        // Copied so that sorting doesn't reorder the knowledge base's own collection.
        List<BlockPos> trees = new ArrayList<>(mgr.getKnowledge().get(KnowledgeBase.Category.TREE));
        BlockPos at = ctx.npc().blockPosition();
        // Nearest to the villager first, by squared distance.
        trees.sort(Comparator.comparingDouble(at::distSqr));
        // Only the six nearest trees are judged, which bounds the cost. With 20 known trees, at
        // most 6 judge calls are made.
        for (int i = 0; i < Math.min(6, trees.size()); i++) {
            try {
                TreeStructure.Inspection insp = mgr.judgeTree(trees.get(i));
                TreeStructure t = insp == null ? null : insp.tree();
                Block s = t == null ? null : t.sapling(ctx.level());
                // The first kind found is cached for the village, so later calls return it without
                // judging any trees.
                if (s != null) { rememberSapling(mgr.getVillageId(), s); return s; }
            } catch (RuntimeException | LinkageError ignore) {}
        }
        return null;
    }

    /** Up to {@code n} spots for fresh trees, fit to grow: soil, open to the sky, a room for its crown,
     *  next to a walkable node, outside buildings, bells and other trees, not in water. Returns pairs of
     *  the tree block and the node to work from. */
    public static List<BlockPos[]> findSpots(Activity.Context ctx, Block sapling, int n) {
        ServerLevel level = ctx.level();
        VillageManager mgr = ctx.mgr();
        NavGraph graph = mgr.getGraph();
        List<BlockPos[]> out = new ArrayList<>();
        // No nav graph or no sapling kind gives an empty list.
        if (graph == null || sapling == null) return out;

        BlockPos home = ctx.npc().blockPosition();
        List<BlockPos> anchors = new ArrayList<>();
        for (BlockPos p : mgr.getKnowledge().get(KnowledgeBase.Category.TREE))
            if (p.distSqr(home) < 64.0 * 64.0) anchors.add(p);
        // With no tree close by, the villager's own position becomes the single anchor.
        if (anchors.isEmpty()) anchors.add(home);

        BlockPos bell = mgr.getBellPos();
        Collection<?> buildings = mgr.getBuildings();
        // At most 80 random tries, so fewer than n spots may come back.
        for (int tries = 0; tries < 80 && out.size() < n; tries++) {
            BlockPos a = anchors.get(RANDOM.nextInt(anchors.size()));
            // a band around the anchor, 4 to 9 blocks out on one axis
            int dx = (RANDOM.nextBoolean() ? 1 : -1) * (4 + RANDOM.nextInt(6));
            int dz = RANDOM.nextInt(19) - 9;
            if (RANDOM.nextBoolean()) { int t = dx; dx = dz; dz = t; }
            // Surface height that ignores leaves, so the spot lies on the ground and not on a
            // canopy.
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, a.offset(dx, 0, dz));
            // Unloaded spots, or spots more than 6 blocks above or below the anchor, are rejected.
            if (!level.hasChunkAt(top) || Math.abs(top.getY() - a.getY()) > 6) continue;
            int gap = Config.idlePlantingGap();
            // The bell clearance is at least 14 blocks even when the gap is smaller. With a gap of
            // 5, spots within 14 blocks (squared 196) are dropped.
            int bellGap = Math.max(14, gap);
            if (bell != null && top.distSqr(bell) < (double) bellGap * bellGap) continue;
            boolean taken = false;
            // Spots chosen in this call must be at least 4 blocks apart (squared distance 16).
            for (BlockPos[] o : out)
                if (o[0].distSqr(top) < 16.0) { taken = true; break; }
            if (taken || !ExtraTrees.inRange(mgr, top)) continue;
            // The cheap distance checks run before goodSpot, which reads a 7x7x7 box of 343
            // blocks.
            if (!goodSpot(level, top, sapling) || inBuilding(buildings, top, gap)) continue;
            BlockPos stand = standNear(graph, top);
            // Each pair holds the spot at index 0 and the standing position at index 1.
            if (stand != null) out.add(new BlockPos[] { top, stand });
        }
        return out;
    }

    /** Soil, air, the sky above it, room for the crowns, no tree yet. */
    private static boolean goodSpot(ServerLevel level, BlockPos top, Block sapling) {
        BlockState ground = level.getBlockState(top.below());
        // The ground below must count as dirt according to RechiseledBlocks.isDirt.
        if (!RechiseledBlocks.isDirt(ground)) return false;
        BlockState here = level.getBlockState(top);
        BlockState above = level.getBlockState(top.above());
        // The spot and the block above must be air or replaceable without fluid, so plants
        // standing in water fail.
        if (!here.isAir() && !(here.canBeReplaced() && here.getFluidState().isEmpty())) return false;
        if (!above.isAir() && !(above.canBeReplaced() && above.getFluidState().isEmpty())) return false;
        if (!level.canSeeSky(top)) return false;
        // The sapling's own survival rule has the final word on the soil.
        if (!sapling.defaultBlockState().canSurvive(level, top)) return false;
        // The box runs from 3 blocks around the spot and one below up to 5 above. Any log, leaves
        // or sapling in it rejects the spot.
        for (BlockPos p : BlockPos.betweenClosed(top.offset(-3, -1, -3), top.offset(3, 5, 3))) {
            BlockState s = level.getBlockState(p);
            if (s.is(BlockTags.LOGS) || s.is(BlockTags.LEAVES) || isSapling(s)) return false;
            // An error in the optional hook is ignored and the scan goes on.
            try { if (ExtraTrees.dt != null && ExtraTrees.dt.isTreePart(s)) return false; }
            catch (RuntimeException | LinkageError ignore) {}
        }
        return true;
    }

    /**
     * The room array is read as X min/max at indices 0 and 1, Y at 2 and 3, and Z at 4 and 5, then
     * widened by g on every side. Example: g = 3 and room x 10..20 rejects x 7..23. A building
     * whose room is null or throws is skipped.
     */
    private static boolean inBuilding(Collection<?> buildings, BlockPos p, int g) {
        for (Object b : buildings) {
            try {
                int[] r = ExtraTrees.room(b);
                if (r != null && p.getX() >= r[0] - g && p.getX() <= r[1] + g
                        && p.getZ() >= r[4] - g && p.getZ() <= r[5] + g
                        && p.getY() >= r[2] - g && p.getY() <= r[3] + g) return true;
            } catch (RuntimeException | LinkageError ignore) {}
        }
        return false;
    }

    /** What to walk to: a node one block to the side of the spot, at the same height first, then one
     *  lower, then one higher. */
    private static BlockPos standNear(NavGraph graph, BlockPos top) {
        // The four straight neighbours come before the four diagonals, so a straight neighbour
        // wins when both have nodes.
        int[][] around = {
                { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 },
                { 1, 1 }, { -1, -1 }, { 1, -1 }, { -1, 1 }
        };
        // Same height first, then one lower; the first node found wins.
        for (int dy = 0; dy >= -1; dy--)
            for (int[] d : around) {
                NavNode n = graph.nodeAt(top.getX() + d[0], top.getY() + dy, top.getZ() + d[1]);
                if (n != null) return n.feetPos();
            }
        for (int dy = 1; dy <= 1; dy++)
            for (int[] d : around) {
                NavNode n = graph.nodeAt(top.getX() + d[0], top.getY() + dy, top.getZ() + d[1]);
                if (n != null) return n.feetPos();
            }
        // Null when none of the 24 cells holds a node; findSpots then drops the spot.
        return null;
    }

    /* ---------------------------------- the planting ------------------------------------ */

    /** Checks the spot one last time (the world may have changed on the way), then places the sapling.
     *  True if he planted; the spot is then tracked for the village. */
    public static boolean plant(Activity.Context ctx, BlockPos top, Block sapling) {
        ServerLevel level = ctx.level();
        if (!goodSpot(level, top, sapling)) return false;
        // Flag 3 sends a block update to neighbours and to clients.
        level.setBlock(top, sapling.defaultBlockState(), Block.UPDATE_ALL);
        // A null player means every nearby player hears the sound.
        level.playSound(null, top, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1.0f, 0.9f);
        // The arm swing is only visual, so an error there doesn't undo the planting.
        try { ctx.npc().swing(InteractionHand.MAIN_HAND); } catch (RuntimeException | LinkageError ignore) {}
        // Each village's list is created synchronized on its first planting. An entry holds the
        // packed position and the planting time, which waiting reads back.
        planted.computeIfAbsent(ctx.mgr().getVillageId(), k -> Collections.synchronizedList(new ArrayList<>()))
                .add(new long[] { top.asLong(), level.getGameTime() });
        return true;
    }
}
