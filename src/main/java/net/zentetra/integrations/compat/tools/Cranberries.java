/*
 * Finds cranberry plants inside a village border, turns the ripe ones into harvest jobs for
 * farmers, and picks the berries when a farmer arrives. Plant scans are cached per village in BOGS
 * for SCAN_TICKS, and hasWork verdicts per farmer in WORK for WORK_TICKS; both are refreshed
 * lazily when read. offer and hasWork share candidates, which filters the cached plant list down
 * to loaded ripe plants, sorts them by distance and pairs each with a stand-on node from the
 * village NavGraph. validate and allowed recheck a claimed job, and pick resets the plant and
 * hands the berries to the farmer.
 */
package net.zentetra.integrations.compat.tools;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import com.alex.test.village.VillageManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.brain.ItemLossLog;
import com.alex.test.village.brain.VillagerDiary;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.farmer.FarmerBalance;
import com.alex.test.village.villagers.farmer.FarmerManager;
import com.alex.test.village.villagers.farmer.settings.FarmerSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.zentetra.integrations.Config;

/**
 * Farmer support for expandeddelight cranberry plants: finds the plants inside a village border,
 * offers a HARVEST_CANE job for each ripe (AGE_3) plant that has a reachable stand-on node in the
 * village's NavGraph, and picks the berries when the farmer gets there.
 */
public final class Cranberries {

    /** The farm id marking jobs offered by this class. */
    public static final UUID BOG = UUID.nameUUIDFromBytes("zentetra_integrations:cranberry_bog"
        .getBytes(java.nio.charset.StandardCharsets.UTF_8));

    /** One village's plants: at = gameTime of the last full scan, plants = the plant blocks found. */
    private record Bog(long at, List<BlockPos> plants) {}

    /** Rescan cadence in ticks (30 s). */
    private static final long SCAN_TICKS = 600L;

    /**
     * Keyed by village id; entries are replaced on rescan but never removed, so an entry stays for
     * as long as the class is loaded.
     */
    private static final Map<UUID, Bog> BOGS = new ConcurrentHashMap<>();

    /**
     * Added to the current gameTime when candidates builds a job and passed as the Job's last
     * argument, e.g. a job built at tick 5000 carries 6200.
     */
    private static final long JOB_TICKS = 1200L;

    /** One entry of the per-farmer hasWork cache: at = gameTime of the last probe, work = verdict. */
    private record Known(long at, boolean work) {}

    /** How long a per-farmer hasWork verdict is reused, in ticks. */
    private static final long WORK_TICKS = 100L;
    /**
     * Keyed by the farmer's NPC id; like BOGS, entries are overwritten but never removed.
     */
    private static final Map<UUID, Known> WORK = new ConcurrentHashMap<>();

    /** The plant block, cached once found in the registry. */
    private static volatile Block plant;
    /** The berries item, cached once found in the registry. */
    private static volatile Item berries;

    /**
     * Static members only; no instances.
     */
    private Cranberries() {}

    /**
     * Looks the block up on first use and caches it; the default registry answers AIR for an
     * unknown id, which is returned as null and not cached, so every call retries the lookup until
     * the block is registered.
     */
    public static Block plant() {
        Block b = plant;
        if (b == null) {
            b = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(
                "expandeddelight", "cranberry_plant"));
            if (b == Blocks.AIR) {
                return null;
            }
            plant = b;
        }
        return b;
    }

    /**
     * Same lookup and caching as plant(): AIR is reported as null and not cached, so the lookup is
     * retried until the item exists.
     */
    public static Item berries() {
        Item i = berries;
        if (i == null) {
            i = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
                "expandeddelight", "cranberries"));
            if (i == Items.AIR) {
                return null;
            }
            berries = i;
        }
        return i;
    }

    /** Toggled on in the config and both the plant and the berries are registered. */
    public static boolean on() {
        // Because plant() and berries() are called here, every on() check also retries the
        // registry lookups until both are cached.
        try {
            return Config.on(Config.CRANBERRIES_ON) && plant() != null && berries() != null;
        } catch (RuntimeException | LinkageError e) {
            // any failure reading the config or the registries reads as "off"
            return false;
        }
    }

    /** True for the berries item while this integration is on. */
    public static boolean isBerries(Item item) {
        // on() is checked first, so berries() is non-null when compared; the comparison is by
        // identity against the registry item.
        return item != null && on() && item == berries();
    }

    /** True for the plant block in a state. */
    public static boolean isPlant(BlockState state) {
        // While the block is unregistered, every state reads as not a plant.
        Block p = plant();
        return p != null && state.is(p);
    }

    /** A plant at AGE_3 of 3 is ripe. */
    public static boolean ripe(BlockState state) {
        // The hasProperty check keeps getValue from throwing on a plant state without AGE_3; with
        // ages 0 to 3, only 3 passes.
        return isPlant(state) && state.hasProperty(BlockStateProperties.AGE_3)
            && state.getValue(BlockStateProperties.AGE_3) >= 3;
    }

    /** The village's plant scan, cached per village and refreshed after SCAN_TICKS. */
    private static Bog bog(VillageManager v, ServerLevel level) {
        long now = level.getGameTime();
        Bog b = BOGS.get(v.getVillageId());
        // An entry stamped later than now is treated as stale. With SCAN_TICKS 600, a scan made at
        // tick 1000 is reused through tick 1599 and redone at 1600.
        if (b != null && now - b.at() >= 0L && now - b.at() < SCAN_TICKS) {
            return b;
        }
        // The rescan runs on the calling thread; if two callers both find the entry stale, both
        // scan and the last put wins.
        b = scan(v, level, now);
        BOGS.put(v.getVillageId(), b);
        return b;
    }

    /**
     * Walks the loaded chunks under the village border; only sections whose palette may hold the
     * plant are read cell by cell, and positions are filtered to the border's XZ footprint.
     */
    private static Bog scan(VillageManager v, ServerLevel level, long now) {
        Block p = plant();
        // A missing border or plant still yields a timestamped empty Bog, which is cached, so no
        // rescan happens until SCAN_TICKS pass.
        net.minecraft.world.phys.AABB box = v.borderBounds();
        if (p == null || box == null) {
            return new Bog(now, List.of());
        }
        List<BlockPos> found = new ArrayList<>();
        // Floor then arithmetic shift by 4 gives chunk coordinates that also round negatives down,
        // e.g. x = -1 gives chunk -1 and x = 31.5 gives chunk 1.
        for (int cx = (int) Math.floor(box.minX) >> 4; cx <= (int) Math.floor(box.maxX) >> 4; cx++) {
            for (int cz = (int) Math.floor(box.minZ) >> 4; cz <= (int) Math.floor(box.maxZ) >> 4; cz++) {
                // Unloaded chunks are skipped rather than loaded, so their plants are only found
                // by a later scan made after they load.
                if (!level.hasChunk(cx, cz)) {
                    continue;
                }
                LevelChunk chunk = level.getChunk(cx, cz);
                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection s = sections[i];
                    // maybeHas checks the section's palette, so sections without the plant state
                    // in their palette skip the 4096-cell loop; a true answer can still mean no
                    // plant, hence the per-cell test.
                    if (s == null || s.hasOnlyAir() || !s.maybeHas(st -> st.is(p))) {
                        continue;
                    }
                    // The section index is mapped to a section Y that accounts for the world's
                    // minimum height; shifting by 4 gives the bottom block Y, e.g. section -4
                    // starts at Y -64.
                    int baseY = chunk.getSectionYFromSectionIndex(i) << 4;
                    for (int y = 0; y < 16; y++) {
                        for (int z = 0; z < 16; z++) {
                            for (int x = 0; x < 16; x++) {
                                if (!s.getBlockState(x, y, z).is(p)) {
                                    continue;
                                }
                                // Local cell coordinates 0..15 are added to the chunk's block
                                // origin, e.g. chunk 2 with x = 5 gives block x 37.
                                BlockPos pos = new BlockPos((cx << 4) + x, baseY + y, (cz << 4) + z);
                                // Whole chunks are walked, so cells outside the border's footprint
                                // are dropped here; Y is not filtered, so plants at any height in
                                // those columns count.
                                if (inside(box, pos)) {
                                    found.add(pos);
                                }
                            }
                        }
                    }
                }
            }
        }
        // List.copyOf yields an unmodifiable list, so the cached Bog cannot be changed through
        // plants().
        return found.isEmpty() ? new Bog(now, List.of()) : new Bog(now, List.copyOf(found));
    }

    /** XZ footprint test against the border box. */
    private static boolean inside(net.minecraft.world.phys.AABB box, BlockPos pos) {
        // Min bounds are inclusive and max bounds exclusive on X and Z, e.g. a box from 0 to 32
        // admits x 0 through 31.
        return pos.getX() >= box.minX && pos.getX() < box.maxX
            && pos.getZ() >= box.minZ && pos.getZ() < box.maxZ;
    }

    /**
     * A stand-on position beside the plant (same level, one below or one above), or null: the
     * routable graph node with neighbours nearest to from, with a penalty for a level change.
     */
    private static BlockPos standFor(NavGraph graph, BlockPos target, BlockPos from) {
        if (graph == null) {
            return null;
        }
        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        // Level offsets are tried same, below, then above; since only a strictly lower score
        // replaces best, ties go to the earlier candidate.
        for (int dy : new int[] {0, -1, 1}) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos c = target.relative(d).above(dy);
                NavNode node = graph.nodeAt(c.getX(), c.getY(), c.getZ());
                // Nodes that are not routable or have no neighbours are never chosen.
                if (node == null || !node.isRoutable() || node.degree() <= 0) {
                    continue;
                }
                // A level change costs 16 on the squared distance, e.g. a same-level node 4 blocks
                // from the farmer scores 16 while a node one below 4 blocks away scores 32; a node
                // one below only 2 blocks away scores 20 and still wins over the first.
                double score = c.distSqr(from) + Math.abs(dy) * 16.0;
                if (score < bestScore) {
                    bestScore = score;
                    best = c;
                }
            }
        }
        return best;
    }

    /** True when the current claim may be swapped out: nothing, or a till/bone-meal/compost job. */
    private static boolean replaceable(FarmerManager.Job got) {
        // Any other job type, such as a harvest, makes offer keep the current claim.
        return got == null || switch (got.type()) {
            case TILL, RETILL, BONEMEAL, COMPOST, FETCH_BONE_MEAL, FETCH_COMPOST -> true;
            default -> false;
        };
    }

    /**
     * Offers a cranberry harvest job in place of the farmer's current job when that job may be
     * replaced; returns the claimed job, or the current one when nothing could be claimed.
     */
    public static FarmerManager.Job offer(FarmerManager farmers, FarmerManager.Job got, ServerLevel level,
                                          VillageManager v, NpcEntity farmer) {
        // A job already made by this class is returned unchanged, so a cranberry job is not
        // swapped for another cranberry job on each call.
        if (got != null && BOG.equals(got.farmId())) {
            return got;
        }
        if (!on() || farmer == null || farmer.getProfession() != Profession.FARMER
            || !replaceable(got)) {
            return got;
        }
        var s = FarmerSettings.of(farmer);
        // Farmers that do not work or only use bone meal get no offer; allowed() applies the same
        // gate when the job is checked later.
        if (!s.works() || s.boneMealOnly()) {
            return got;
        }
        Bog bog = bog(v, level);
        if (bog.plants().isEmpty()) {
            return got;
        }
        long now = level.getGameTime();
        // Candidates are tried nearest first, and the first accepted claim is returned; each
        // refused attempt restores got inside claim().
        for (var j : candidates(bog, level, v, farmer, s, now)) {
            if (claim(farmers, farmer.getNpcId(), got, j, now)) {
                return j;
            }
        }
        return got;
    }

    /**
     * Whether there is cranberry work for this farmer right now; the verdict is cached per farmer
     * for WORK_TICKS.
     */
    public static boolean hasWork(ServerLevel level, VillageManager v, NpcEntity farmer) {
        if (!on() || farmer == null || farmer.getProfession() != Profession.FARMER) {
            return false;
        }
        long now = level.getGameTime();
        Known k = WORK.get(farmer.getNpcId());
        // With WORK_TICKS 100, a verdict made at tick 2000 is reused through tick 2099; a verdict
        // stamped later than now is recomputed.
        if (k != null && now - k.at() >= 0L && now - k.at() < WORK_TICKS) {
            return k.work();
        }
        boolean work = false;
        var s = FarmerSettings.of(farmer);
        if (s.works() && !s.boneMealOnly()) {
            Bog bog = bog(v, level);
            // Work needs at least one candidate, so ripe plants without a stand-on node, or
            // harvesting disabled for the berries, give false.
            work = !bog.plants().isEmpty() && !candidates(bog, level, v, farmer, s, now).isEmpty();
        }
        // False verdicts are cached as well, so newly ripe plants are seen at most WORK_TICKS
        // later, and newly placed plants only after the village scan is redone.
        WORK.put(farmer.getNpcId(), new Known(now, work));
        return work;
    }

    /**
     * Harvest jobs for the loaded ripe plants, nearest first, when harvesting is enabled for the
     * berries; plants without a stand-on node are skipped, and at most 8 jobs are returned.
     */
    private static List<FarmerManager.Job> candidates(Bog bog, ServerLevel level, VillageManager v,
                                                      NpcEntity farmer, FarmerSettings s, long now) {
        List<FarmerManager.Job> out = new ArrayList<>();
        // Only reached after an on() check in offer or hasWork, so the item is registered here.
        Item item = berries();
        NavGraph graph = v.getGraph();
        BlockPos from = farmer.blockPosition();
        // Distances are measured from the farmer's block position at the moment of the call.
        Comparator<BlockPos> near = Comparator.comparingDouble(p -> p.distSqr(from));
        if (!s.turnOffHarvesting() && s.isPlantEnabled(item)) {
            List<BlockPos> ripe = new ArrayList<>();
            for (BlockPos p : bog.plants()) {
                // isLoaded is checked first so that reading a cached position does not touch an
                // unloaded chunk.
                if (level.isLoaded(p) && ripe(level.getBlockState(p))) {
                    ripe.add(p);
                }
            }
            // Sorting before looking for stand-on nodes means the cap of 8 keeps the nearest
            // reachable plants.
            ripe.sort(near);
            for (BlockPos p : ripe) {
                BlockPos stand = standFor(graph, p, from);
                if (stand != null) {
                    // The job targets the plant p, stands at the chosen node, names the berries
                    // item and expires at now + JOB_TICKS.
                    out.add(new FarmerManager.Job(BOG, FarmerManager.JobType.HARVEST_CANE,
                        p, stand, null, item, 0, false, now + JOB_TICKS));
                    if (out.size() >= 8) {
                        break;
                    }
                }
            }
        }
        return out;
    }

    /**
     * Releases the current job, then claims the new one; if that claim is refused, the released
     * job is claimed again.
     */
    private static boolean claim(FarmerManager farmers, UUID id,
                                 FarmerManager.Job got, FarmerManager.Job j, long now) {
        // The current claim is released first so the new claim can be made; on refusal got is
        // claimed again, so false means the farmer should be back on its old job.
        if (got != null) {
            farmers.release(id);
        }
        if (farmers.renewClaim(id, j, now)) {
            return true;
        }
        if (got != null) {
            farmers.renewClaim(id, got, now);
        }
        return false;
    }

    /** The target plant must still be loaded and ripe. */
    public static boolean validate(ServerLevel level, FarmerManager.Job job) {
        // Without the chunk loaded, the job is judged invalid before reading any block; job types
        // other than HARVEST_CANE are always rejected.
        if (!on() || !level.hasChunkAt(job.target())) {
            return false;
        }
        return switch (job.type()) {
            case HARVEST_CANE -> ripe(level.getBlockState(job.target()));
            default -> false;
        };
    }

    /** Whether the farmer's settings allow this job. */
    public static boolean allowed(FarmerManager.Job job, FarmerSettings s, InventoryManager inv) {
        Item item = berries();
        // The same settings gate as offer and hasWork, plus the harvest switch and plant filter
        // below.
        if (!on() || item == null || !s.works() || s.boneMealOnly()) {
            return false;
        }
        return switch (job.type()) {
            case HARVEST_CANE -> !s.turnOffHarvesting() && s.isPlantEnabled(item);
            default -> false;
        };
    }

    /**
     * Picks a ripe plant at pos, or returns false when it isn't ripe. Yields 2-3 berries plus a
     * chance of one more from the farmer's skill; what doesn't fit in the inventory is logged as lost.
     */
    public static boolean pick(Activity.Context ctx, BlockPos pos) {
        ServerLevel level = ctx.level();
        BlockState state = level.getBlockState(pos);
        if (!ripe(state)) {
            return false;
        }
        // nextInt(2) is 0 or 1, so the base yield is 2 or 3, and a successful skill roll raises it
        // to at most 4.
        int count = 2 + level.random.nextInt(2);
        if (level.random.nextDouble() < FarmerBalance.extraFoodChance(
            ctx.brain().farmerSkillLevel())) {
            count++;
        }
        // the plant stays and goes back to AGE_1
        BlockState picked = state.setValue(BlockStateProperties.AGE_3, 1);
        // UPDATE_CLIENTS sends the new state to clients without notifying neighbouring blocks.
        level.setBlock(pos, picked, Block.UPDATE_CLIENTS);
        // The BLOCK_CHANGE game event names the NPC as its source entity and carries the picked
        // state.
        level.gameEvent(net.minecraft.world.level.gameevent.GameEvent.BLOCK_CHANGE, pos,
            net.minecraft.world.level.gameevent.GameEvent.Context.of(ctx.npc(), picked));
        // Pitch is spread between 0.8 and 1.2.
        level.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, net.minecraft.sounds.SoundSource.BLOCKS,
            1.0f, 0.8f + level.random.nextFloat() * 0.4f);
        // The stack is passed through VillageItemOwnership.produce with the village manager; an
        // empty result is neither added nor logged.
        ItemStack got = VillageItemOwnership
            .produce(new ItemStack(berries(), count), ctx.mgr());
        // When addItem reports failure, the stack is handed to ItemLossLog.pop with the plant
        // position.
        if (!got.isEmpty() && !ctx.npc().getInventory().addItem(got)) {
            ItemLossLog.pop(
                ctx, pos, got, "cranberry pick, pack full");
        }
        // The logged count is the full yield, including any part that went to the loss log.
        diary(ctx, "FARM picked " + count + " cranberries at " + pos.toShortString());
        return true;
    }

    /**
     * Runtime failures and linkage errors from the diary are swallowed, so they cannot escape pick
     * after the block has already changed.
     */
    private static void diary(Activity.Context ctx, String message) {
        try {
            ctx.brain().diary().log(VillagerDiary.ts(ctx.level()) + " " + message);
        } catch (RuntimeException | LinkageError e) {
            // diary logging is best-effort
        }
    }
}
