/*
 * Builds the extra lumberjack tree types from block ids, resolving each id in the block registry
 * and keeping only types with at least one log, one leaf and a sapling. The rest routes chopping,
 * felling, log counting, replanting and tree ranking through the optional hooks object dt. Each
 * such method checks dt and the config flag first, and falls back to a plain answer when a hook
 * throws. A chopping stroke travels in thread locals from startTakeLog to logItem, which must
 * follow on the same thread. Log counts are cached per packed position for 1200 game ticks, and
 * rankTrees uses them to filter trees and sort them by count weighed against distance.
 */
package net.zentetra.integrations.compat.trees;

import com.alex.test.village.VillageManager;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.alex.test.village.villagers.lumberjack.data.TreeStructure;
import com.alex.test.village.villagers.lumberjack.data.TreeTypeRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.mixin.BuildingAccessor;

/**
 * Tree types from other mods for ZenteTra's Lumberjack, plus the Dynamic Trees
 * hooks used when chopping, felling and ranking trees.
 *
 * <p>Every mod-specific block is resolved by id; a type whose blocks can't be
 * found is skipped rather than registered half-formed.
 */
public final class ExtraTrees {
    /** Supplies the Dynamic Trees tree types; empty by default. */
    static Supplier<List<TreeTypeRegistry.TreeType>> dynamicTrees = List::of;
    /** The Dynamic Trees hooks, or {@code null} when none are installed. */
    static DynamicTreesHooks dt;

    /** Whether Dynamic Trees hooks are installed. */
    public static boolean dynamicTreesActive() {
        // dt is never assigned in this class. While it is null, every hook method below returns
        // its fallback: the normal value, -1, null, false, or nothing at all.
        return dt != null;
    }

    /** Access to Dynamic Trees, implemented elsewhere so this file never links its types. */
    interface DynamicTreesHooks {
        /** The log item a dynamic branch yields, or null when unknown. */
        Item logFor(BlockState state);

        /** This branch's yield in logs ({@code >= 0.0}), or a negative value
         *  when the block isn't a Dynamic Trees branch. */
        double wood(BlockState state);

        /** Frees the soil at {@code soil} so a replant can grow there. */
        void freeSoil(ServerLevel level, BlockPos soil);

        /** Whether {@code state} is one of Dynamic Trees' saplings. */
        boolean isSapling(BlockState state);

        /** Whether {@code state} is a soil a dynamic tree grows on. */
        boolean isGrowingSoil(BlockState state);

        /** Whether {@code state} is any Dynamic Trees tree block. */
        default boolean isTreePart(BlockState state) {
            // With these defaults, hooks that supply only the five abstract methods still work,
            // but dynamicTree and thickDynamicTrunk then always give null or false, and rankTrees
            // never tries its trunk fallback.
            return false;
        }

        /** The number of logs of the tree at {@code trunk}, or {@code -1}
         *  when unknown. */
        default int logsIn(ServerLevel level, BlockPos trunk) {
            // A negative count means unknown, not small. rankTrees only leaves a tree to grow when
            // its count is zero or more and below the minimum.
            return -1;
        }

        /** The trunk base of the tree containing {@code any}, or {@code null}
         *  when none is found. */
        default BlockPos trunkBase(ServerLevel level, BlockPos any) {
            // On null, fellDynamicTree falls back to the position it was given, while dynamicTree
            // and thickDynamicTrunk give up.
            return null;
        }

        /** The family id of the tree rooted at {@code base}, or {@code null}
         *  when none answers. */
        default ResourceLocation family(ServerLevel level, BlockPos base) {
            // dynamicTree also requires that TreeTypeRegistry.byId recognises the returned family.
            return null;
        }

        /** Fells the tree at {@code base} and returns what it dropped, or
         *  {@code null} when it couldn't be felled. */
        default List<ItemStack> fell(ServerLevel level, BlockPos base, LivingEntity chopper) {
            // fellDynamicTree reads null as not felled and returns -1, but an empty list counts as
            // felled with 0 logs.
            return null;
        }
    }

    // Log sets for the extra species: vanilla woods and mod woods by registry id.
    private static final String[] OAK = {
        "minecraft:oak_log", "minecraft:oak_wood",
        "minecraft:stripped_oak_log", "minecraft:stripped_oak_wood"};
    private static final String[] BIRCH = {
        "minecraft:birch_log", "minecraft:birch_wood",
        "minecraft:stripped_birch_log", "minecraft:stripped_birch_wood"};
    private static final String[] CHERRY = {
        "minecraft:cherry_log", "minecraft:cherry_wood",
        "minecraft:stripped_cherry_log", "minecraft:stripped_cherry_wood"};
    private static final String[] SPRUCE = {
        "minecraft:spruce_log", "minecraft:spruce_wood",
        "minecraft:stripped_spruce_log", "minecraft:stripped_spruce_wood"};
    /**
     * One trunk set is shared by the three biomesoplenty maple types, which differ only in their
     * leaves and sapling.
     */
    private static final String[] MAPLE = {
        "biomesoplenty:maple_log", "biomesoplenty:maple_wood",
        "biomesoplenty:stripped_maple_log", "biomesoplenty:stripped_maple_wood"};
    private static final String[] TF_DARK = {
        "twilightforest:dark_log", "twilightforest:dark_wood",
        "twilightforest:stripped_dark_log", "twilightforest:stripped_dark_wood"};
    private static final String[] TF_OAK = {
        "twilightforest:twilight_oak_log", "twilightforest:twilight_oak_wood",
        "twilightforest:stripped_twilight_oak_log", "twilightforest:stripped_twilight_oak_wood"};

    /**
     * The extra tree types, gated per loaded mod, plus the Dynamic Trees types
     * when that integration is on.
     */
    public static List<TreeTypeRegistry.TreeType> extra() {
        // A fresh list is built on every call. With trees switched off it stays empty, even when
        // the hooks are installed.
        List<TreeTypeRegistry.TreeType> out = new ArrayList<>();
        if (!Config.treesOn()) return out;
        // Additions are made in the order they appear here, which becomes the order of the
        // returned list.
        if (ZenteTraIntegrations.loaded("biomesoplenty")) {
            add(out, "biomesoplenty:red_maple", MAPLE, new String[]{"biomesoplenty:red_maple_leaves"}, "biomesoplenty:red_maple_sapling");
            add(out, "biomesoplenty:orange_maple", MAPLE, new String[]{"biomesoplenty:orange_maple_leaves"}, "biomesoplenty:orange_maple_sapling");
            add(out, "biomesoplenty:yellow_maple", MAPLE, new String[]{"biomesoplenty:yellow_maple_leaves"}, "biomesoplenty:yellow_maple_sapling");
            add(out, "biomesoplenty:origin", OAK, new String[]{"biomesoplenty:origin_leaves"}, "biomesoplenty:origin_sapling");
            // add needs only one listed leaf to resolve, so flowering oak is still registered if
            // only vanilla oak leaves resolve.
            add(out, "biomesoplenty:flowering_oak", OAK, new String[]{"biomesoplenty:flowering_oak_leaves", "minecraft:oak_leaves"}, "biomesoplenty:flowering_oak_sapling");
            add(out, "biomesoplenty:rainbow_birch", BIRCH, new String[]{"biomesoplenty:rainbow_birch_leaves"}, "biomesoplenty:rainbow_birch_sapling");
            add(out, "biomesoplenty:snowblossom", CHERRY, new String[]{"biomesoplenty:snowblossom_leaves"}, "biomesoplenty:snowblossom_sapling");
            add(out, "biomesoplenty:cypress", SPRUCE, new String[]{"biomesoplenty:cypress_leaves"}, "biomesoplenty:cypress_sapling");
        }
        if (ZenteTraIntegrations.loaded("twilightforest")) {
            add(out, "twilightforest:darkwood", TF_DARK,
                new String[]{"twilightforest:dark_leaves", "twilightforest:hardened_dark_leaves"}, "twilightforest:darkwood_sapling");
            add(out, "twilightforest:rainbow_oak", TF_OAK, new String[]{"twilightforest:rainbow_oak_leaves"}, "twilightforest:rainbow_oak_sapling");
        }
        if (ZenteTraIntegrations.loaded("biomeswevegone")) {
            bwg(out);
        }
        // Supplied dynamic types skip add's resolution check and are appended after every mod
        // type, exactly as the supplier returns them.
        if (Config.dynamicTreesOn()) {
            try {
                out.addAll(dynamicTrees.get());
            } catch (RuntimeException | LinkageError e) {
                // A broken read of Dynamic Trees must not take the other mods' trees down with it.
                ZenteTraIntegrations.LOG.warn("[ZenteTra Integrations] Couldn't read Dynamic Trees' trees", e);
            }
        }
        return out;
    }

    /**
     * Oh The Biomes We've Gone tree types. An id the installed version doesn't
     * ship simply doesn't resolve and is skipped by {@link #add}.
     */
    private static void bwg(List<TreeTypeRegistry.TreeType> out) {
        // These trunk arrays are built once and reused: maple by red and silver maple, jacaranda
        // by indigo_jacaranda and jacaranda. add only reads them.
        String[] pine = wood("biomeswevegone", "pine");
        String[] maple = wood("biomeswevegone", "maple");
        String[] sakura = wood("biomeswevegone", "sakura");
        String[] jacaranda = wood("biomeswevegone", "jacaranda");
        String[] zelkova = wood("biomeswevegone", "zelkova");

        add(out, "biomeswevegone:araucaria", pine, bwgIds("araucaria_leaves"),
            "biomeswevegone:araucaria_sapling");

        // Coloured variants growing on vanilla spruce, birch and oak wood.
        for (String c : new String[]{"blue", "orange", "red", "yellow"}) {
            // For c = "blue" this registers biomeswevegone:blue_spruce, with vanilla spruce logs,
            // leaves biomeswevegone:blue_spruce_leaves and sapling
            // biomeswevegone:blue_spruce_sapling.
            add(out, "biomeswevegone:" + c + "_spruce", SPRUCE, bwgIds(c + "_spruce_leaves"),
                "biomeswevegone:" + c + "_spruce_sapling");
        }
        for (String c : new String[]{"brown", "orange", "red", "yellow"}) {
            add(out, "biomeswevegone:" + c + "_birch", BIRCH, bwgIds(c + "_birch_leaves"),
                "biomeswevegone:" + c + "_birch_sapling");
        }
        for (String c : new String[]{"brown", "orange", "red"}) {
            add(out, "biomeswevegone:" + c + "_oak", OAK, bwgIds(c + "_oak_leaves"),
                "biomeswevegone:" + c + "_oak_sapling");
        }
        // Orchard and yucca both sit on vanilla oak logs and accept their plain, flowering and
        // ripe leaf forms.
        add(out, "biomeswevegone:orchard", OAK,
            bwgIds("orchard_leaves", "flowering_orchard_leaves", "ripe_orchard_leaves"),
            "biomeswevegone:orchard_sapling");
        add(out, "biomeswevegone:yucca", OAK,
            bwgIds("yucca_leaves", "flowering_yucca_leaves", "ripe_yucca_leaves"),
            "biomeswevegone:yucca_sapling");

        add(out, "biomeswevegone:red_maple", maple, bwgIds("red_maple_leaves"),
            "biomeswevegone:red_maple_sapling");
        add(out, "biomeswevegone:silver_maple", maple, bwgIds("silver_maple_leaves"),
            "biomeswevegone:silver_maple_sapling");

        add(out, "biomeswevegone:white_sakura", sakura, bwgIds("white_sakura_leaves"),
            "biomeswevegone:white_sakura_sapling");
        add(out, "biomeswevegone:yellow_sakura", sakura, bwgIds("yellow_sakura_leaves"),
            "biomeswevegone:yellow_sakura_sapling");
        add(out, "biomeswevegone:indigo_jacaranda", jacaranda,
            bwgIds("indigo_jacaranda_leaves", "flowering_indigo_jacaranda_leaves"),
            "biomeswevegone:indigo_jacaranda_sapling");
        add(out, "biomeswevegone:brown_zelkova", zelkova, bwgIds("brown_zelkova_leaves"),
            "biomeswevegone:brown_zelkova_sapling");

        add(out, "biomeswevegone:baobab", wood("biomeswevegone", "baobab"),
            bwgIds("baobab_leaves", "flowering_baobab_leaves", "ripe_baobab_leaves"),
            "biomeswevegone:baobab_sapling");
        add(out, "biomeswevegone:ironwood", wood("biomeswevegone", "ironwood"),
            bwgIds("ironwood_leaves", "flowering_ironwood_leaves"), "biomeswevegone:ironwood_sapling");
        add(out, "biomeswevegone:jacaranda", jacaranda,
            bwgIds("jacaranda_leaves", "flowering_jacaranda_leaves"),
            "biomeswevegone:jacaranda_sapling");
        add(out, "biomeswevegone:palo_verde", wood("biomeswevegone", "palo_verde"),
            bwgIds("palo_verde_leaves", "flowering_palo_verde_leaves"),
            "biomeswevegone:palo_verde_sapling");
        add(out, "biomeswevegone:skyris", wood("biomeswevegone", "skyris"),
            bwgIds("skyris_leaves", "flowering_skyris_leaves", "green_apple_skyris_leaves"),
            "biomeswevegone:skyris_sapling");
        add(out, "biomeswevegone:spirit", wood("biomeswevegone", "spirit"),
            bwgIds("spirit_leaves", "flowering_spirit_leaves"), "biomeswevegone:spirit_sapling");
        add(out, "biomeswevegone:holly", wood("biomeswevegone", "holly"),
            bwgIds("holly_leaves", "holly_berry_leaves"), "biomeswevegone:holly_sapling");
        add(out, "biomeswevegone:witch_hazel", wood("biomeswevegone", "witch_hazel"),
            bwgIds("witch_hazel_leaves", "blooming_witch_hazel_leaves"),
            "biomeswevegone:witch_hazel_sapling");

        // The enchanted woods also count their imbued wood as a log.
        add(out, "biomeswevegone:blue_enchanted",
            concat(wood("biomeswevegone", "blue_enchanted"), "biomeswevegone:imbued_blue_enchanted_wood"),
            bwgIds("blue_enchanted_leaves"), "biomeswevegone:blue_enchanted_sapling");
        // concat puts the imbued wood after the four trunk ids, giving a five-id log set:
        // green_enchanted_log, _wood, the two stripped forms, then imbued_green_enchanted_wood.
        add(out, "biomeswevegone:green_enchanted",
            concat(wood("biomeswevegone", "green_enchanted"), "biomeswevegone:imbued_green_enchanted_wood"),
            bwgIds("green_enchanted_leaves"), "biomeswevegone:green_enchanted_sapling");
    }

    /** A mod wood family's log/wood/stripped-log/stripped-wood trunk set. */
    private static String[] wood(String ns, String name) {
        // For ns "biomeswevegone" and name "pine" this gives biomeswevegone:pine_log,
        // biomeswevegone:pine_wood, biomeswevegone:stripped_pine_log and
        // biomeswevegone:stripped_pine_wood. The stripped_ prefix goes after the namespace.
        return new String[]{
            ns + ":" + name + "_log", ns + ":" + name + "_wood",
            ns + ":stripped_" + name + "_log", ns + ":stripped_" + name + "_wood"};
    }

    /** Bare bwg block paths, namespaced. */
    private static String[] bwgIds(String... names) {
        String[] out = new String[names.length];
        // bwgIds("holly_leaves") gives {"biomeswevegone:holly_leaves"}. With no arguments the
        // array is empty, and add would then reject the type.
        for (int i = 0; i < names.length; i++) out[i] = "biomeswevegone:" + names[i];
        return out;
    }

    /**
     * Returns a new array of a's ids followed by b's. Neither input array is changed.
     */
    private static String[] concat(String[] a, String... b) {
        String[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Adds a type only if at least one of its logs, one of its leaves and its
     *  sapling resolve; ids that don't resolve are left out of the sets. */
    private static void add(List<TreeTypeRegistry.TreeType> out, String id, String[] logs, String[] leaves, String sapling) {
        // Unresolved ids drop out silently, so a type registers with whatever subset resolved.
        // Duplicate blocks collapse while insertion order is kept.
        Set<Block> l = blocks(logs);
        Set<Block> f = blocks(leaves);
        Optional<Block> s = block(sapling);
        // One resolved log and one resolved leaf are enough, but an unresolved sapling alone
        // rejects the whole type.
        if (l.isEmpty() || f.isEmpty() || s.isEmpty()) return;
        // Set.copyOf hands the type unmodifiable copies of the resolved sets.
        out.add(new TreeTypeRegistry.TreeType(
            ResourceLocation.parse(id), Set.copyOf(l), Set.copyOf(f), s.get()));
    }

    private static Set<Block> blocks(String[] ids) {
        Set<Block> out = new LinkedHashSet<>();
        for (String id : ids) block(id).ifPresent(out::add);
        return out;
    }

    private static Optional<Block> block(String id) {
        // An id the registry lacks yields empty, which is how an absent mod block is detected.
        // ResourceLocation.parse still throws for an id with invalid characters.
        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(id));
    }

    // The block being chopped, its job and its log chance, handed from
    // startTakeLog to logItem on the same thread.
    private static final ThreadLocal<BlockState> chopping = new ThreadLocal<>();
    /**
     * logItem reads and clears all three locals together, so a stroke is used at most once, even
     * when logItem returns early.
     */
    private static final ThreadLocal<Object> choppingFor = new ThreadLocal<>();
    private static final ThreadLocal<Double> choppingChance = new ThreadLocal<>();

    /** Opens a chopping stroke: {@code state} is the block being cut, {@code job}
     *  the job it is cut for (or {@code null}) and {@code logChance} the chance
     *  of a log. */
    public static void startTakeLog(Object job, BlockState state, double logChance) {
        // Calling this again before logItem overwrites the previous stroke; strokes are not
        // queued.
        chopping.set(state);
        choppingFor.set(job);
        choppingChance.set(logChance);
    }

    /** Whether the open chopping stroke is cutting a Dynamic Trees branch. */
    public static boolean choppingBranch() {
        BlockState state = chopping.get();
        // Only reads the stroke, without clearing it, so this may be asked before logItem consumes
        // it.
        try {
            // Wood of 0.0 or more marks a branch, following the wood contract, where negative
            // means not a branch.
            return dt != null && state != null
                && Config.dynamicTreesOn() && dt.wood(state) >= 0.0;
        } catch (RuntimeException | LinkageError e) {
            // A hook that throws is treated as not cutting a branch.
            return false;
        }
    }

    /**
     * The log item for a chopped block. For a Dynamic Trees branch the yield
     * follows the wood the branch carries; any other block returns
     * {@code normal}. Consumes the stroke opened by {@link #startTakeLog}.
     */
    public static Item logItem(Block block, Item normal) {
        BlockState state = chopping.get();
        Object job = choppingFor.get();
        Double chanceBox = choppingChance.get();
        // Clearing comes before every check, so no early return can leave a stale stroke for a
        // later call on this thread.
        chopping.remove();
        choppingFor.remove();
        choppingChance.remove();
        // The stroke must match the block actually being broken; otherwise the normal item is
        // kept.
        if (dt == null || state == null || state.getBlock() != block
            || !Config.dynamicTreesOn()) return normal;
        try {
            Item log = dt.logFor(state);
            double wood = dt.wood(state);
            // No known log, or not a dynamic branch: keep the normal item.
            if (log == null || wood < 0.0) return normal;
            if (job == null) {
                // Without a job, only a branch worth a whole log yields one.
                return wood >= 1.0 ? log : Items.AIR;
            }
            // Accrue the branch's wood, scaled by the chance, on the job's
            // account and pay out one log each time it reaches a whole one.
            double chance = chanceBox == null ? 1.0 : Math.max(0.0, Math.min(1.0, chanceBox));
            // The stored chance is clamped to [0, 1] (1.7 becomes 1.0) and defaults to 1.0 when
            // none was stored. A new job's account starts at 1.0, so its first branch pays at
            // once. Example with chance 1: branch wood 0.5 takes the tally to 1.5, pays one log
            // and leaves 0.5; the next 0.5 pays again and leaves 0; then 0.25 yields air.
            double[] tally = owed.computeIfAbsent(job, k -> new double[]{1.0});
            tally[0] += wood * chance;
            // The 1e-9 slack lets sums that land just under 1.0 in floating point still pay out.
            // Ten additions of 0.1 total 0.9999999999999999.
            if (tally[0] + 1e-9 < 1.0) return Items.AIR;
            // At most one log is paid per call, even if the tally exceeds 2.0; the surplus carries
            // over to later strokes.
            tally[0] -= 1.0;
            return log;
        } catch (RuntimeException | LinkageError e) {
            return normal;
        }
    }

    /** What each job has accrued toward its next log; every payout is exactly
     *  one log. Weak keys: a job that ends takes its account with it. */
    private static final java.util.Map<Object, double[]> owed =
        java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /**
     * How many logs to credit a ZenteTra cut. For a tree with Dynamic Trees
     * branches this is the rounded sum of their wood (at least 1); otherwise
     * {@code normal}.
     */
    public static int chopLogs(ServerLevel level, TreeStructure tree, int normal) {
        if (dt == null || level == null || tree == null || !Config.dynamicTreesOn()) return normal;
        try {
            double wood = 0.0;
            boolean branches = false;
            // Every traced log position is asked separately. Non-branch positions are ignored, so
            // a mixed tree is credited only its branch wood.
            for (BlockPos p : tree.logs()) {
                double w = dt.wood(level.getBlockState(p));
                if (w < 0.0) continue;
                wood += w;
                branches = true;
            }
            // Example: branch wood 0.3 + 0.4 + 0.5 = 1.2 rounds to 1, and 0.2 alone rounds to 0
            // but is raised to 1. With no branch at all, the normal count is kept.
            return !branches ? normal : Math.max(1, (int) Math.round(wood));
        } catch (RuntimeException | LinkageError e) {
            return normal;
        }
    }

    /**
     * Fells the Dynamic Trees tree at {@code base} and puts its drops into the
     * villager's inventory, dropping what doesn't fit at its feet.
     *
     * @return the logs the tree dropped, or {@code -1} when Dynamic Trees
     *     can't fell it.
     */
    public static int fellDynamicTree(Activity.Context ctx, BlockPos base) {
        if (dt == null || ctx == null || base == null || !Config.dynamicTreesOn()) return -1;
        try {
            // Start from the trunk base when one is found.
            BlockPos cut = dt.trunkBase(ctx.level(), base);
            // The villager is passed as the chopper. A null list returns -1 before anything is
            // handed over.
            List<ItemStack> drops = dt.fell(ctx.level(), cut != null ? cut : base, ctx.npc());
            if (drops == null) return -1;
            int logs = 0;
            for (ItemStack st : drops) {
                if (st == null || st.isEmpty()) continue;
                // Only stacks in the vanilla logs tag are counted, by their size, from the
                // untagged drops. Other drops are still handed over but not counted.
                if (st.is(ItemTags.LOGS)) logs += st.getCount();
                // Tag the drop as village produce before handing it over.
                ItemStack owned = VillageItemOwnership.produce(st.copy(), ctx.mgr());
                // Anything the inventory reports it couldn't take is spawned at the villager's
                // position instead.
                if (!owned.isEmpty() && !ctx.npc().getInventory().addItem(owned)) {
                    ctx.npc().spawnAtLocation(owned);
                }
            }
            return logs;
        } catch (RuntimeException | LinkageError e) {
            // An exception partway through leaves earlier drops already handed out, yet the call
            // still reports -1.
            ZenteTraIntegrations.LOG.warn(
                "[ZenteTra Integrations] Couldn't fell the Dynamic Tree at {}: {}", base, e.toString());
            return -1;
        }
    }

    /** Cached {@link #dynamicLogs} answers by position: {game time, logs},
     *  least recently used dropped past 4096 entries. */
    private static final java.util.Map<Long, long[]> logCache =
        java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<Long, long[]>(256, 0.75f, true) {
            // The true access-order flag makes every get refresh an entry, so the entry removed
            // once the size passes 4096 is the one least recently read or written.
            @Override protected boolean removeEldestEntry(java.util.Map.Entry<Long, long[]> e) {
                return size() > 4096;
            }
        });

    /**
     * The log count Dynamic Trees reports for the tree at {@code pos}.
     *
     * @return the log count, or {@code -1} when Dynamic Trees can't answer.
     */
    public static int dynamicLogs(ServerLevel level, BlockPos pos) {
        if (dt == null || level == null || pos == null || !Config.dynamicTreesOn()) return -1;
        // Positions are keyed by BlockPos.asLong, which packs x, y and z into one long.
        long now = level.getGameTime();
        // Example: an answer stored at tick 5000 is reused through tick 6199 and asked again at
        // 6200. A stored -1 is reused the same way.
        long[] hit = logCache.get(pos.asLong());
        // Reuse an answer for 1200 ticks.
        if (hit != null && now - hit[0] < 1200) return (int) hit[1];
        int logs;
        try {
            // Unloaded chunks aren't asked; failed answers are cached too.
            logs = level.hasChunkAt(pos) ? dt.logsIn(level, pos) : -1;
        } catch (RuntimeException | LinkageError e) {
            logs = -1;
        }
        // The entry is rewritten with the current time even when the answer is -1, which restarts
        // its 1200-tick window.
        logCache.put(pos.asLong(), new long[]{now, logs});
        return logs;
    }

    /**
     * Trims the Lumberjack's tree list to the configured range and, with
     * Dynamic Trees on, drops trees below the minimum log count and orders the
     * rest by log count weighed against distance, best first.
     */
    public static void rankTrees(ServerLevel level, Entity lumberjack, List<BlockPos> trees, VillageManager mgr) {
        if (trees == null || trees.isEmpty()) return;
        // Trimming by range first means out-of-range trees are never counted. The trim is skipped
        // when mgr is null or the range is zero or less.
        if (mgr != null && Config.treeRange() > 0) trees.removeIf(p -> !inRange(mgr, p));
        // Ranking only applies with Dynamic Trees; the range trim above applies regardless.
        if (level == null || lumberjack == null || trees.isEmpty() || dt == null || !Config.dynamicTreesOn()) return;
        // The minimum is read once, so every tree in this pass is judged against the same
        // threshold.
        final int min = Config.dtMinLogs();
        // Scores are filled inside the removal predicate, so sorting has to wait until removal
        // finishes. Removed trees get no score.
        final java.util.Map<BlockPos, Double> score = new java.util.HashMap<>();
        trees.removeIf(p -> {
            int logs = dynamicLogs(level, p);
            // how only labels where the count came from, for logPick's line.
            String how = "jade";
            // No count at the position: try the judged tree's trunk base, then
            // the summed wood of its branches.
            if (logs < 0 && dt != null && mgr != null) {
                try {
                    TreeStructure.Inspection insp = mgr.judgeTree(p);
                    TreeStructure t = insp == null ? null : insp.tree();
                    // The fallback is tried only when the judged tree's base is itself a hook tree
                    // part, so ordinary trees go straight to the ZenteTra count.
                    if (t != null && dt.isTreePart(level.getBlockState(t.base()))) {
                        logs = dynamicLogs(level, t.base());
                        how = "jade@trunk";
                        if (logs < 0) {
                            // Branch wood is floored, so 3.9 counts as 3 logs. branchWood sums
                            // only positive values, so this is never negative.
                            logs = (int) Math.floor(branchWood(level, t));
                            how = "wood";
                        }
                    }
                } catch (RuntimeException | LinkageError ignored) {}
            }
            // skip is fixed before the ZenteTra fallback, so only hook-derived counts can leave a
            // tree to grow. A low ZenteTra count never removes a tree.
            boolean skip = logs >= 0 && logs < min;
            // Still unknown: count it the ZenteTra way for ranking and the log line.
            if (logs < 0 && mgr != null) {
                logs = vanillaLogs(level, mgr, p);
                how = "zentetra";
            }
            logPick(level, p, logs, how, skip);
            // Too small: left to grow.
            if (skip) return true;
            // Distance is straight-line in blocks, including height, taken as the square root of
            // distSqr. Example: 12 logs at 48 blocks scores 12 / 2 = 6.0, the same as an unknown
            // tree right beside the lumberjack (6 / 1).
            double dist = Math.sqrt(lumberjack.blockPosition().distSqr(p));
            // Unknown counts rank as 6 logs; distance is a gentle penalty on a 48-block scale.
            score.put(p, (logs < 0 ? 6 : logs) / (1.0 + dist / 48.0));
            return false;
        });
        // Scores are negated so the highest score comes first. Every remaining tree has a score,
        // so the 0.0 default is not reached for them.
        trees.sort(java.util.Comparator.comparingDouble(
            p -> -score.getOrDefault(p, 0.0)));
    }

    /** Cached {@link #vanillaLogs} answers by position: {game time, logs}. */
    private static final java.util.Map<Long, long[]> vanillaCache = new java.util.HashMap<>();

    /** The log count ZenteTra's own tree judgement gives at {@code p}, or
     *  {@code -1}; answers are reused for 1200 ticks. */
    private static int vanillaLogs(ServerLevel level, VillageManager mgr, BlockPos p) {
        long now = level.getGameTime();
        long[] hit = vanillaCache.get(p.asLong());
        if (hit != null && now - hit[0] < 1200) return (int) hit[1];
        int logs = -1;
        // A position in an unloaded chunk is cached as -1 without judging. Otherwise a reported
        // count of 8 with 10 traced logs gives 10.
        try {
            // Only judge trees in loaded chunks.
            TreeStructure.Inspection insp = !level.hasChunkAt(p) ? null : mgr.judgeTree(p);
            // Take the larger of the reported count and the traced logs.
            if (insp != null && insp.tree() != null) logs = Math.max(insp.logCount(), insp.tree().logs().size());
        } catch (RuntimeException | LinkageError ignored) {}
        // This map has no eviction order. Once it holds more than 4096 entries it is emptied whole
        // before the new entry is stored.
        if (vanillaCache.size() > 4096) vanillaCache.clear();
        vanillaCache.put(p.asLong(), new long[]{now, logs});
        return logs;
    }

    /** The summed Dynamic Trees wood of a traced tree's logs. */
    private static double branchWood(ServerLevel level, TreeStructure t) {
        // Needs dt to be non-null, which rankTrees checks before calling. Non-branch (negative)
        // and zero-wood logs both add nothing.
        double wood = 0.0;
        for (BlockPos q : t.logs()) {
            double w = dt.wood(level.getBlockState(q));
            if (w > 0.0) wood += w;
        }
        return wood;
    }

    /** When each tree's pick was last logged; each tree is logged at most
     *  once per 6000 ticks. */
    private static final java.util.Map<Long, Long> pickLogged = new java.util.HashMap<>();

    private static void logPick(ServerLevel level, BlockPos p, int logs, String how, boolean skip) {
        long now = level.getGameTime();
        Long last = pickLogged.get(p.asLong());
        // Example: a tree logged at tick 10000 stays quiet until tick 16000. Only the first pick
        // in each window is reported, whatever its outcome.
        if (last != null && now - last < 6000) return;
        // Emptied whole past 4096 trees, as vanillaCache is, so a tree may then be logged again.
        if (pickLogged.size() > 4096) pickLogged.clear();
        pickLogged.put(p.asLong(), now);
        ZenteTraIntegrations.LOG.info(
            "[ZenteTra Integrations] Lumberjack tree {}: {} logs ({}) -> {}",
                p.toShortString(), logs < 0 ? "?" : logs, how, skip ? "left to grow" : "may fell");
    }

    /**
     * The Dynamic Trees tree at {@code pos} as a {@link TreeStructure}: the
     * trunk column above its base, the tree parts right around it and the
     * roots near the base.
     *
     * @return the structure, or {@code null} when it isn't a Dynamic Trees tree
     *     big enough to fell, has no trunk base or its family isn't registered.
     */
    public static TreeStructure dynamicTree(ServerLevel level, BlockPos pos) {
        if (dt == null || level == null || pos == null || !Config.dynamicTreesOn()) return null;
        try {
            // The cheap checks run first: a loaded chunk, a tree-part block, then the cached
            // count. The trunk and family lookups come after them.
            if (!level.hasChunkAt(pos) || !dt.isTreePart(level.getBlockState(pos))) return null;
            // An unknown count of -1 falls below any minimum of zero or more, so trees the hooks
            // can't count are rejected here.
            if (dynamicLogs(level, pos) < Config.dtMinLogs()) return null;
            BlockPos base = dt.trunkBase(level, pos);
            if (base == null) return null;
            ResourceLocation family = dt.family(level, base);
            if (family == null) return null;
            // Only families the tree registry knows are felled.
            if (TreeTypeRegistry.byId(family) == null) return null;
            // The base's block type defines the trunk. The column stops at the first block above
            // that differs, or at 32 blocks.
            Block log = level.getBlockState(base).getBlock();
            // The trunk column, up to 32 blocks of the base's block.
            Set<BlockPos> column = new LinkedHashSet<>();
            BlockPos p = base;
            while (column.size() < 32 && level.getBlockState(p).getBlock() == log) {
                column.add(p);
                p = p.above();
            }
            // Tree parts right beside the column.
            Set<BlockPos> parts = new LinkedHashSet<>(column);
            for (BlockPos c : column) {
                // Only tree parts at the column's own heights are taken, one block out, diagonals
                // included. betweenClosed reuses one mutable position, so each kept one is copied
                // with immutable().
                for (BlockPos q : BlockPos.betweenClosed(c.offset(-1, 0, -1), c.offset(1, 0, 1))) {
                    if (parts.contains(q)) continue;
                    if (dt.isTreePart(level.getBlockState(q))) parts.add(q.immutable());
                }
            }
            // Roots in a small box around the base.
            for (BlockPos q : BlockPos.betweenClosed(base.offset(-2, -1, -2), base.offset(2, 1, 2))) {
                // The root box spans 5 by 3 by 5 blocks, from one below the base to one above it.
                if (!parts.contains(q) && isRoot(level.getBlockState(q))) parts.add(q.immutable());
            }
            // The column, side parts and roots form one unmodifiable set. The second set is empty,
            // and base is passed twice.
            return new TreeStructure(base, log, family, Set.copyOf(parts),
                Set.of(), base, false);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Whether the Dynamic Trees trunk at {@code pos} is thick: true when its
     * trunk base has a tree part beside it horizontally.
     */
    public static boolean thickDynamicTrunk(ServerLevel level, BlockPos pos) {
        if (dt == null || level == null || pos == null || !Config.dynamicTreesOn()) return false;
        try {
            if (!dt.isTreePart(level.getBlockState(pos))) return false;
            BlockPos base = dt.trunkBase(level, pos);
            if (base == null) return false;
            // Only the four horizontal neighbours of the base are checked, not diagonals or higher
            // trunk blocks.
            for (Direction d : Direction.Plane.HORIZONTAL) {
                if (dt.isTreePart(level.getBlockState(base.relative(d)))) return true;
            }
            return false;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** A root block: namespace starting with {@code dt}, path ending in {@code _root}. */
    private static boolean isRoot(BlockState s) {
        // Any namespace beginning with dt qualifies, not a single exact one.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
        return id.getNamespace().startsWith("dt") && id.getPath().endsWith("_root");
    }

    /** Whether {@code p} lies within {@link Config#treeRange} horizontally of
     *  the nearest building's footprint, or of the bell when no building can be
     *  bounded. True when the range is off or nothing is known of the village. */
    public static boolean inRange(VillageManager mgr, BlockPos p) {
        // Squared distances are compared as longs, so squaring the range or a coordinate gap
        // cannot overflow an int.
        int range = Config.treeRange();
        if (range <= 0 || mgr == null || p == null) return true;
        long best = Long.MAX_VALUE;
        try {
            for (Object b : mgr.getBuildings()) {
                int[] r;
                try {
                    r = room(b);
                } catch (RuntimeException | LinkageError e) {
                    continue; // one building we can't bound doesn't blind the gate
                }
                if (r == null) continue;
                // A gap is zero when the coordinate lies within the building's bounds, otherwise
                // the distance to the nearer edge. For x = 105 against [90, 100] it is 5. Indexes
                // 0, 1, 4 and 5 are the x and z bounds; y is ignored.
                long dx = p.getX() < r[0] ? r[0] - p.getX() : p.getX() > r[1] ? p.getX() - r[1] : 0;
                long dz = p.getZ() < r[4] ? r[4] - p.getZ() : p.getZ() > r[5] ? p.getZ() - r[5] : 0;
                // best keeps the smallest squared gap over all buildings, so one nearby building
                // is enough to admit a tree.
                best = Math.min(best, dx * dx + dz * dz);
            }
            // The bell counts only when no building could be bounded, measured to its exact x and
            // z.
            if (best == Long.MAX_VALUE && mgr.getBellPos() != null) {
                long dx = p.getX() - mgr.getBellPos().getX();
                long dz = p.getZ() - mgr.getBellPos().getZ();
                best = dx * dx + dz * dz;
            }
        } catch (RuntimeException | LinkageError e) {
            // On failure the gate stays open.
            return true;
        }
        if (best == Long.MAX_VALUE) return true; // no building or bell known
        // Example: range 32 gives a limit of 1024. A gap of dx = 20, dz = 25 (400 + 625 = 1025) is
        // just out of range.
        return best <= (long) range * range;
    }

    /** A building's bounds as {minX,maxX,minY,maxY,minZ,maxZ}, through the
     *  mixin accessors. */
    static int[] room(Object building) {
        // A building lacking the accessor throws ClassCastException here, which inRange catches
        // per building.
        BuildingAccessor b = (BuildingAccessor) building;
        return new int[]{b.zentetraIntegrations$minX(), b.zentetraIntegrations$maxX(), b.zentetraIntegrations$minY(),
            b.zentetraIntegrations$maxY(), b.zentetraIntegrations$minZ(), b.zentetraIntegrations$maxZ()};
    }

    /**
     * Frees the Dynamic Trees soil under each replant spot so the sapling can
     * be placed. Does nothing without Dynamic Trees, and never fails the planting.
     */
    public static void beforeReplant(ServerLevel level, Iterable<BlockPos> spot) {
        // level isn't checked. The soil freed is always the block directly below each spot.
        if (dt == null || !Config.dynamicTreesOn()) return;
        try {
            // A failure on one spot ends the loop, leaving later spots unfreed, and is not passed
            // on to the caller.
            for (BlockPos p : spot) dt.freeSoil(level, p.below());
        } catch (RuntimeException | LinkageError ignored) {}
    }

    /**
     * The private constructor keeps this a holder of static members only.
     */
    private ExtraTrees() {}
}
