/*
 * Catches up sapling and tree growth around a village's bell for the time the village was away.
 * afterAway takes and clears the spots the villagers planted, caps the time away and calls start.
 * start scans the loaded chunks within the radius and queues one Job holding every growing block.
 * tick, called each server tick, works only on the oldest Job under a 4 ms budget. It first grows
 * its targets, then pulses its soils round-robin, and drops and reports the Job once both are
 * done. The planted set and the job queue are static and unlocked.
 */
package net.zentetra.integrations.compat.trees;

import com.alex.test.village.VillageManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.Villages;

/** While the village is away, its forest catches up afterwards: saplings in the loaded chunks around
 *  the bell get as many random-tick chances as the time away would have handed out at the game's
 *  random-tick rate, scaled by the light they get, and grow by bonemeal steps.
 *  Dynamic Trees' growing soil is random-ticked directly, as many times as the time away says.
 *  The work is spread over server ticks within a time budget; catch-ups run one after the other, and
 *  each ends with a summary in the log. */
public final class TreeGrowth {

    /**
     * ticks counts game ticks; grow turns it into random ticks.
     */
    private record Target(BlockPos pos, long ticks) {}

    /** A growing soil with the random ticks it still has to take. */
    private static final class Soil {
        final BlockPos pos;
        long left;
        /**
         * left counts down by one on each pulse; the soil is dropped at zero.
         */
        Soil(BlockPos pos, long left) { this.pos = pos; this.left = left; }
    }

    /** A catch-up broken into per-tick time budgets. */
    private static final class Job {
        final ServerLevel level;
        final String village;
        final double days;
        final ArrayDeque<Target> targets = new ArrayDeque<>();  // growing blocks, each with its own tick count
        final List<Soil> soils = new ArrayList<>();             // Dynamic Trees soil, discovered and planted
        /**
         * Round-robin cursor into soils, kept across server ticks so that a cut budget resumes at
         * the next soil.
         */
        int soilIndex;
        int saplings, grewUp, steps;   // vanilla: stages of growth taken, crowns shot up
        int trees, treeTicks;          // Dynamic Trees: soil found, ticks delivered
        /**
         * Counts every failure, though only the first one is logged.
         */
        int failures;
        Job(ServerLevel level, String village, double days) {
            this.level = level; this.village = village; this.days = days;
        }
    }

    /** Spots the villagers planted themselves; at the next catch-up they get half the time. */
    private static final Set<BlockPos> planted = new HashSet<>();
    /**
     * Worked first in, first out; only the head job makes progress.
     */
    private static final ArrayDeque<Job> jobs = new ArrayDeque<>();

    /** Per server tick, in nanoseconds (4 ms): the catch-up stays behind gameplay. */
    private static final long BUDGET_NANOS = 4_000_000;

    /** Records spots the villagers planted themselves. */
    public static void planted(Collection<BlockPos> spots) {
        // Immutable copies, since a mutable BlockPos used as a set key could change after it was
        // inserted.
        for (BlockPos p : spots) planted.add(p.immutable());
    }

    /** Takes the planted spots (they get half the time), caps the time away, and starts a catch-up
     *  around the bell. */
    public static void afterAway(ServerLevel level, VillageManager mgr, long awayTicks) {
        // Taken and cleared before the config and zero checks, so spots recorded before a skipped
        // catch-up are dropped, not carried over.
        Set<BlockPos> replanted = new HashSet<>(planted);
        planted.clear();
        if (!Config.treeGrowthOn() || awayTicks <= 0) return;
        // 24000 game ticks make one day. A cap of 3 days limits the time to 72000 ticks.
        long ticks = Math.min(awayTicks, Config.treeGrowthMaxDays() * 24000L);
        BlockPos bell = mgr.getBellPos();
        if (bell == null) return;                               // no bell, no centre to grow around
        start(level, bell, Villages.name(mgr), ticks, replanted);
    }

    /** Opens a catch-up for the growing blocks within the configured radius of the bell. Returns the
     *  number of blocks queued. Chunks that aren't loaded are skipped. */
    static int start(ServerLevel level, BlockPos bell, String name, long ticks, Set<BlockPos> replanted) {
        // The game's random-tick speed; zero or less means nothing grows.
        int speed = level.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        // Under 1200 ticks nothing is queued, and 0 is returned just as for an empty area.
        if (speed <= 0 || ticks < 1200) return 0;               // no random ticking, or too short a time

        // Days away, kept only for the report.
        Job job = new Job(level, name, ticks / 24000.0);
        int r = Config.treeGrowthRadius();
        // Chunk range of the bounding square. A bell at x = 100 with r = 40 covers blocks 60..140,
        // which is chunks 3..8.
        int minCx = SectionPos.blockToSectionCoord(bell.getX() - r), maxCx = SectionPos.blockToSectionCoord(bell.getX() + r);
        int minCz = SectionPos.blockToSectionCoord(bell.getZ() - r), maxCz = SectionPos.blockToSectionCoord(bell.getZ() + r);
        // Squared in long so that a large radius can't overflow int.
        long r2 = (long) r * r;
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // getChunkNow hands out only chunks that are already loaded, so the scan never
                // loads any.
                if (!(level.getChunkSource().getChunkNow(cx, cz) instanceof LevelChunk chunk)) continue;
                LevelChunkSection[] sections = chunk.getSections();
                // the palette is asked before the blocks are touched; empty sections are skipped
                for (int s = 0; s < sections.length; s++) {
                    LevelChunkSection section = sections[s];
                    if (section == null || section.hasOnlyAir() || !section.maybeHas(TreeGrowth::grows)) continue;
                    int baseY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(s));
                    for (int y = 0; y < 16; y++)
                    for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) {
                        if (!grows(section.getBlockState(x, y, z))) continue;
                        // cx << 4 turns the chunk coordinate into the block coordinate of its west
                        // edge.
                        BlockPos p = new BlockPos((cx << 4) + x, baseY + y, (cz << 4) + z);
                        long dx = p.getX() - bell.getX(), dz = p.getZ() - bell.getZ();
                        // The circle is tested on X and Z only, so every height inside it counts.
                        if (dx * dx + dz * dz <= r2)
                            // half the time for the saplings the villagers planted themselves
                            job.targets.add(new Target(p, replanted.contains(p) ? ticks / 2 : ticks));
                    }
                }
            }
        }
        // With nothing to grow, no job is queued and nothing is reported.
        if (job.targets.isEmpty()) return 0;
        jobs.add(job);
        return job.targets.size();
    }

    /** Once per server tick: spends the budget on the oldest catch-up, first its saplings, then its
     *  soil, spread over the budgets left. */
    public static void tick(MinecraftServer server) {
        if (jobs.isEmpty()) return;
        // One deadline covers both phases of this tick.
        long until = System.nanoTime() + BUDGET_NANOS;
        // peek, not poll: the job stays at the head until its soils are done too.
        Job job = jobs.peek();
        while (!job.targets.isEmpty() && System.nanoTime() < until) {
            Target t = job.targets.poll();
            // A failing target is logged once and skipped; the job goes on.
            try { grow(job, t); }
            catch (RuntimeException | LinkageError e) { failed(job, t.pos(), e); }
        }
        if (!job.targets.isEmpty()) return;                     // out of budget: the rest waits for the next tick
        int n = job.soils.size();                               // each soil at most one pulse per pass
        for (int done = 0; done < n && !job.soils.isEmpty() && System.nanoTime() < until; done++) {
            // Wraps the cursor after reaching the end or after removals shrank the list.
            if (job.soilIndex >= job.soils.size()) job.soilIndex = 0;
            Soil s = job.soils.get(job.soilIndex);
            boolean more;
            try { more = pulse(job, s); }
            catch (RuntimeException | LinkageError e) { more = false; failed(job, s.pos, e); }
            // A removal leaves the cursor where it is, so the next soil shifts into its place.
            if (more) job.soilIndex++; else job.soils.remove(job.soilIndex);
        }
        if (job.soils.isEmpty()) {
            jobs.poll();
            report(job);
        }
    }

    private static void failed(Job job, BlockPos pos, Throwable e) {
        // The post-increment compares the old count, so only the very first failure logs.
        if (job.failures++ == 0)   // the first one only, so a repeated failure doesn't flood the log
            ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] tree catch-up for {} failed at {}",
                    job.village, pos.toShortString(), e);
    }

    /** Drops all pending catch-ups and planted spots. */
    public static void clear() { jobs.clear(); planted.clear(); }

    /** Saplings the game grows plus Dynamic Trees' own soil - the chunk scan is all it reads from the blocks. */
    static boolean grows(BlockState s) {
        // Used both as the palette test in start and for each block of a section.
        return sapling(s) || dtSoil(s);
    }

    /** A sapling by tag, by class or by Dynamic Trees, as long as it takes bonemeal. */
    private static boolean sapling(BlockState s) {
        // Anything that doesn't take bonemeal is left out, because growth happens by bonemeal
        // steps.
        return (s.is(BlockTags.SAPLINGS) || s.getBlock() instanceof SaplingBlock || dtSapling(s))
                && s.getBlock() instanceof BonemealableBlock;
    }

    /** Dynamic Trees' sapling, if the mod is there and enabled. */
    private static boolean dtSapling(BlockState s) {
        // Also gated by the config switch; errors count as false.
        try { return ExtraTrees.dt != null && Config.dynamicTreesOn() && ExtraTrees.dt.isSapling(s); }
        catch (RuntimeException | LinkageError e) { return false; }
    }

    /** Dynamic Trees' growing soil, as the mod tells it, if the mod is there and enabled. */
    private static boolean dtSoil(BlockState s) {
        try { return ExtraTrees.dt != null && Config.dynamicTreesOn() && ExtraTrees.dt.isGrowingSoil(s); }
        catch (RuntimeException | LinkageError e) { return false; }
    }

    /** Grows one sapling: it gets as many random ticks as its time hands out, each a chance of a
     *  seventh of its light share to take a bonemeal step, until it has grown into a tree or can't
     *  grow further. A Dynamic Trees soil under it is booked with the random ticks left; a soil on
     *  its own is booked with all of them. */
    private static void grow(Job job, Target t) {
        ServerLevel level = job.level;
        BlockPos pos = t.pos();
        // A target whose chunk has been unloaded since the scan is skipped and counted nowhere.
        if (!level.isLoaded(pos)) return;
        RandomSource random = level.getRandom();
        // Drawn fresh for each target. Example: 24000 ticks at speed 3 gives 17 or 18 random
        // ticks.
        long randomTicks = randomTicks(level, t.ticks(), random);
        BlockState state = level.getBlockState(pos);

        if (sapling(state)) {
            job.saplings++;
            // Light is read once per sapling, not on every step.
            double lit = litShare(level, pos);
            long used = 0L;
            while (used < randomTicks) {
                used++;
                // A random tick without growth still counts as used. In full light each tick has a
                // 1-in-7 chance, so 18 ticks give about 2.6 steps.
                if (random.nextDouble() >= lit / 7.0) continue; // no growth on this random tick
                // Read again each time, since the last bonemeal step may have changed the block.
                state = level.getBlockState(pos);
                // Stops once the block is no longer a valid bonemeal target, for example when
                // there is no room to grow.
                if (!sapling(state) || !(state.getBlock() instanceof BonemealableBlock b)
                        || !b.isValidBonemealTarget(level, pos, state)) break;
                b.performBonemeal(level, random, pos, state);
                job.steps++;
                if (!sapling(level.getBlockState(pos))) { job.grewUp++; break; }   // the crown took off
            }
            // only the random ticks left over go to the soil below
            if (used < randomTicks && dtSoil(level.getBlockState(pos.below()))) {
                job.trees++;
                job.soils.add(new Soil(pos.below(), randomTicks - used));
            }
            return;
        }
        if (dtSoil(state)) {                                    // a soil with a Dynamic Trees tree on it
            job.trees++;
            // A soil without a sapling on it gets all of its random ticks.
            if (randomTicks > 0) job.soils.add(new Soil(pos, randomTicks));
        }
    }

    /** One random tick on a growing soil. False once its ticks are spent, or it is unloaded or gone. */
    private static boolean pulse(Job job, Soil soil) {
        ServerLevel level = job.level;
        if (soil.left <= 0 || !level.isLoaded(soil.pos)) return false;
        BlockState s = level.getBlockState(soil.pos);
        if (!dtSoil(s)) return false;
        // The soil's own random tick is called directly, once per pulse.
        s.randomTick(level, soil.pos, level.getRandom());
        job.treeTicks++;
        // Example: with left = 1 the tick brings it to 0, false is returned and tick removes the
        // soil.
        return --soil.left > 0;
    }

    /** How many random ticks a block gets in this many game ticks at the game's random-tick rate, with
     *  the fraction rounded up by chance. */
    private static long randomTicks(ServerLevel level, long ticks, RandomSource random) {
        // Each random tick picks speed blocks in every 16x16x16 section of 4096 blocks. Example:
        // 24000 × 3 / 4096 = 17.58.
        double mean = ticks * (double) level.getGameRules().getInt(GameRules.RULE_RANDOMTICKING) / 4096.0;
        long n = (long) Math.floor(mean);
        // The 0.58 remainder becomes one extra random tick with a 58% chance.
        if (random.nextDouble() < mean - n) n++;
        return n;
    }

    /** The share of growth chances the light above the block allows: block light of 9 or more counts
     *  in full; otherwise sky light under 9 gives none, and more gives a partial share. */
    static double litShare(ServerLevel level, BlockPos pos) {
        BlockPos up = pos.above();
        if (level.getBrightness(LightLayer.BLOCK, up) >= 9) return 1.0;   // lit by blocks
        int k = level.getBrightness(LightLayer.SKY, up) - 9;
        if (k < 0) return 0.0;
        // Example: sky light 15 gives k = 6, a share of 0.45 + 0.15 = 0.60; sky light 9 gives
        // 0.45.
        return k >= 11 ? 1.0 : 0.45 + k * 0.025;
    }

    private static void report(Job job) {
        List<String> parts = new ArrayList<>();
        if (job.saplings > 0)
            parts.add(job.saplings + " sapling(s), " + job.grewUp + " grew into trees (" + job.steps + " growth steps)");
        if (job.trees > 0 || job.treeTicks > 0)
            parts.add(job.trees + " Dynamic Trees tree(s) grew (" + job.treeTicks + " growth ticks)");
        if (job.failures > 0) parts.add(job.failures + " failed (see the first warning)");
        // A catch-up that found nothing and had no failures logs nothing.
        if (parts.isEmpty()) return;
        // Locale.ROOT keeps the decimal point the same on every system locale.
        ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Tree catch-up for {} ({} days away): {}",
                job.village, String.format(Locale.ROOT, "%.1f", job.days), String.join("; ", parts));
    }

    private TreeGrowth() {}
}
