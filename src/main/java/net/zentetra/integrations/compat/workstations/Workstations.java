/*
 * Decides whether a block state is a modded crafting table, a furnace from the ironfurnaces
 * namespace or a kitchen heat source, each behind its own Config flag, and finds such blocks
 * around a building. A Building object is wrapped as a Room through BuildingAccessor. scan then
 * walks a box around the room's bounds and reports each matching, reachable block. kitchen,
 * storage and forge run scan with different predicates and fill sets the caller passes in and
 * owns. Crafting table answers are cached per block until tagsReloaded is called.
 */
package net.zentetra.integrations.compat.workstations;

import com.alex.test.village.building.KitchenBuilding.HeatSource;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.mixin.BuildingAccessor;

/**
 * Recognises modded workstations (crafting tables, Iron Furnaces furnaces, modded
 * stoves and grills) and scans a building's room for them.
 */
public final class Workstations {
    /** This mod's own crafting table tag plus the common block and item tags. */
    private static final TagKey<Block> OWN_TABLES =
            TagKey.create(Registries.BLOCK, ZenteTraIntegrations.id("crafting_tables"));
    private static final TagKey<Block> C_TABLES =
            TagKey.create(Registries.BLOCK,
                    ResourceLocation.fromNamespaceAndPath("c", "player_workstations/crafting_tables"));
    /**
     * Item-side copy of the common tag, for blocks that are not tagged themselves but whose item
     * is.
     */
    private static final TagKey<Item> C_TABLE_ITEMS =
            TagKey.create(Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("c", "player_workstations/crafting_tables"));

    /** Iron Furnaces' {@code type} property: 1 = smoker, 2 = blast furnace. */
    private static final int SMOKING = 1;
    private static final int BLASTING = 2;

    /**
     * Holds tableBlock answers keyed by block; as a ConcurrentHashMap its computeIfAbsent is
     * atomic per key, and tagsReloaded empties it because tag membership can change.
     */
    private static final Map<Block, Boolean> TABLES = new ConcurrentHashMap<>();

    /** Drop the per-block cache when the server swaps the block tags. */
    public static void tagsReloaded() {
        // After clearing, the next isModdedCraftingTable call for each block reruns tableBlock
        // against the new tags.
        TABLES.clear();
    }

    /**
     * Whether a block other than the vanilla crafting table counts as one, by its
     * tags or its item. Kept behind a per-block cache.
     */
    public static boolean isModdedCraftingTable(BlockState state) {
        Block b = state.getBlock();
        // The vanilla table and air are rejected before the config check and the cache, so neither
        // is ever stored in TABLES.
        if (b == Blocks.CRAFTING_TABLE || b == Blocks.AIR) return false;
        // The flag is read on every call, outside the cache, so turning it off takes effect at
        // once without clearing TABLES.
        if (!Config.on(Config.MODDED_TABLES_ON)) return false;
        return TABLES.computeIfAbsent(b, Workstations::tableBlock);
    }

    /**
     * Computes the uncached answer: the block's own tags first, then its item against the vanilla
     * crafting table and the item tag.
     */
    private static boolean tableBlock(Block b) {
        try {
            Holder.Reference<Block> holder = b.builtInRegistryHolder();
            if (holder.is(OWN_TABLES) || holder.is(C_TABLES)) return true;
            // asItem gives AIR for a block without an item form, and the check below skips the
            // item tag for it.
            Item item = b.asItem();
            // A block whose item is a crafting table counts as one.
            return item == Items.CRAFTING_TABLE
                    || (item != Items.AIR && item.builtInRegistryHolder().is(C_TABLE_ITEMS));
        } catch (RuntimeException e) {
            // Any runtime failure counts as not a table, and computeIfAbsent caches that false
            // like any other answer.
            return false;
        }
    }

    /** Any furnace from the Iron Furnaces mod, whatever augment it carries. */
    public static boolean isIronFurnace(BlockState state) {
        if (!Config.on(Config.IRON_FURNACES_ON)) return false;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Matched by registry name: the namespace must be ironfurnaces and the path must end in
        // _furnace, so a path such as gold_furnace matches while other blocks of that namespace do
        // not.
        return "ironfurnaces".equals(id.getNamespace()) && id.getPath().endsWith("_furnace");
    }

    /** The furnace's own augment: 1 = smoker, 2 = blast, anything else = plain. */
    private static int augment(BlockState state) {
        // Looks the property up by name on the block's own state definition; a block with no
        // integer property called type reads as 0, which kitchenHeat treats as a plain furnace.
        Property<?> p = state.getBlock().getStateDefinition().getProperty("type");
        return p instanceof IntegerProperty ip ? state.getValue(ip) : 0;
    }

    public static boolean isIronBlastFurnace(BlockState state) {
        // The namespace check comes first, so augment is only read on ironfurnaces furnaces.
        return isIronFurnace(state) && augment(state) == BLASTING;
    }

    /** A Refurbished Furniture stove or grill. */
    private static HeatSource refurbishedHeat(BlockState state) {
        // Returns null when the flag is off or the block is outside the refurbished_furniture
        // namespace; a path ending in _stove gives FURNACE, one ending in _grill gives CAMPFIRE,
        // anything else gives null.
        if (!Config.on(Config.REFURBISHED_ON)) return null;
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (!"refurbished_furniture".equals(id.getNamespace())) return null;
        String path = id.getPath();
        if (path.endsWith("_stove")) return HeatSource.FURNACE;
        if (path.endsWith("_grill")) return HeatSource.CAMPFIRE;
        return null;
    }

    /**
     * Whether a block class is, or extends, Farmer's Delight's stove block, climbing
     * the superclass chain. Matched by class name so the mod need not be present.
     */
    private static final ClassValue<Boolean> STOVES = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Climbs from the block's class through its superclasses and stops at Block or Object,
            // which cannot be the stove class; ClassValue computes this once per class.
            for (Class<?> c = type; c != null && c != Block.class && c != Object.class;
                    c = c.getSuperclass()) {
                if (c.getName().equals("vectorwing.farmersdelight.common.block.StoveBlock")) {
                    return true;
                }
            }
            return false;
        }
    };

    /** A Farmer's Delight stove. */
    private static HeatSource farmersDelightHeat(BlockState state) {
        if (!Config.on(Config.FARMERS_DELIGHT_ON)) return null;
        // The key is the block's runtime class, so subclasses of the stove block count as well.
        return STOVES.get(state.getBlock().getClass()) ? HeatSource.SMOKER : null;
    }

    /**
     * The heat behind a kitchen block, from whichever mod put it there, or
     * {@code null} when it is no furnace the kitchen framework knows.
     */
    public static HeatSource kitchenHeat(BlockState state) {
        // The order settles overlaps: a refurbished_furniture answer wins, then the stove check,
        // then the ironfurnaces augment.
        HeatSource refurbished = refurbishedHeat(state);
        if (refurbished != null) return refurbished;
        HeatSource delight = farmersDelightHeat(state);
        if (delight != null) return delight;
        if (!isIronFurnace(state)) return null;
        // Example: an ironfurnaces furnace with type 2 gives BLAST_FURNACE, type 1 gives SMOKER,
        // and type 0 or no such property gives FURNACE.
        return switch (augment(state)) {
            case SMOKING -> HeatSource.SMOKER;
            case BLASTING -> HeatSource.BLAST_FURNACE;
            default -> HeatSource.FURNACE;
        };
    }

    // =============================================================== room model

    /** The bounds of one building and which positions can be reached from inside it. */
    public interface Room {
        int minX();
        int maxX();
        int minY();
        int maxY();
        int minZ();
        int maxZ();
        boolean reachable(BlockPos p);
    }

    /** Wrap a {@code Building} as a {@link Room}. */
    public static Room room(Object building) {
        // The cast throws ClassCastException if building is not a Building; the Room reads its
        // bounds through the accessor on every call, so it follows later changes to the building.
        BuildingAccessor b = (BuildingAccessor) building;
        return new Room() {
            @Override public int minX() { return b.zentetraIntegrations$minX(); }
            @Override public int maxX() { return b.zentetraIntegrations$maxX(); }
            @Override public int minY() { return b.zentetraIntegrations$minY(); }
            @Override public int maxY() { return b.zentetraIntegrations$maxY(); }
            @Override public int minZ() { return b.zentetraIntegrations$minZ(); }
            @Override public int maxZ() { return b.zentetraIntegrations$maxZ(); }
            @Override public boolean reachable(BlockPos p) { return b.zentetraIntegrations$reachable(p); }
        };
    }

    /** The functional blocks a building already recorded. */
    public static Set<BlockPos> functional(Object building) {
        // The set comes straight from the accessor and no copy is made here.
        return ((BuildingAccessor) building).zentetraIntegrations$functionalBlocks();
    }

    /**
     * Walk a room's footprint grown by one block each way, from one below the floor to
     * {@code extraUp} blocks above the ceiling, and hand each loaded, wanted block that
     * is reachable from the room to {@code found}.
     */
    public static void scan(ServerLevel level, Room room, int extraUp, Predicate<BlockState> wanted,
            BiConsumer<BlockPos, BlockState> found) {
        // One mutable position is reused for the whole walk, and a position is only handed on
        // after immutable copies it.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Example: minX 0, maxX 4, minY 10, maxY 14 and extraUp 2 walk x from -1 to 5 and y from 9
        // to 16, and z runs likewise one block past each side.
        for (int x = room.minX() - 1; x <= room.maxX() + 1; x++)
            for (int y = room.minY() - 1; y <= room.maxY() + extraUp; y++)
                for (int z = room.minZ() - 1; z <= room.maxZ() + 1; z++) {
                    m.set(x, y, z);
                    // Unloaded positions are skipped rather than read, so a room at the edge of
                    // loaded chunks can report fewer blocks.
                    if (!level.isLoaded(m)) continue;
                    BlockState s = level.getBlockState(m);
                    // Air is dropped before the predicate runs, so predicates never see it.
                    if (s.isAir() || !wanted.test(s)) continue;
                    // Copied before the reachability test and the consumer because m moves on the
                    // next step and the consumer may keep the position.
                    BlockPos pos = m.immutable();
                    // The reachability test comes last, after the cheaper block tests.
                    if (!room.reachable(pos)) continue;
                    found.accept(pos, s);
                }
    }

    // ====================================================== room classification

    /** Whether the layer has anything for the classifier, cheap gate for the hot path. */
    public static boolean anyOn() {
        // Only the table and ironfurnaces flags are read; the refurbished and stove flags play no
        // part here.
        return Config.on(Config.MODDED_TABLES_ON) || Config.on(Config.IRON_FURNACES_ON);
    }

    /**
     * Collect the modded crafting tables in the room into {@code tables}. Returns
     * whether the room has both a functional block and a crafting table.
     */
    public static boolean kitchen(ServerLevel level, Room room, Set<BlockPos> functional,
                                  Set<BlockPos> tables) {
        // With the flag off nothing is scanned and tables stays as it was.
        if (!Config.on(Config.MODDED_TABLES_ON)) return false;
        scan(level, room, 2, Workstations::isModdedCraftingTable,
                (p, s) -> tables.add(p));
        // functional is used as given, for example from functional(building); the result needs at
        // least one entry in it and one entry in tables.
        return !functional.isEmpty() && !tables.isEmpty();
    }

    /**
     * Sort the modded crafting tables and Iron Furnaces furnaces in the room, up to
     * twelve blocks above the ceiling, into the table and furnace sets.
     */
    public static void storage(ServerLevel level, Room room, Set<BlockPos> tables,
                               Set<BlockPos> furnaces) {
        // No flag is checked here; each predicate reads its own flag, so with both flags off
        // nothing matches.
        scan(level, room, 12, s -> isModdedCraftingTable(s) || isIronFurnace(s), (p, s) -> {
            // A block that passes both predicates goes only into furnaces.
            if (isIronFurnace(s)) furnaces.add(p);
            else tables.add(p);
        });
    }

    /**
     * Collect the Iron Furnaces furnaces in the room into {@code furnaces}, blast
     * furnaces also into {@code blast}. Returns whether the room has both an anvil
     * and a furnace.
     */
    public static boolean forge(ServerLevel level, Room room, Set<BlockPos> anvils,
                                Set<BlockPos> furnaces, Set<BlockPos> blast) {
        // Needs both the config flag and the ironfurnaces mod loaded, otherwise nothing is
        // scanned.
        if (!Config.on(Config.IRON_FURNACES_ON) || !ZenteTraIntegrations.loaded("ironfurnaces")) return false;
        scan(level, room, 2, Workstations::isIronFurnace, (p, s) -> {
            furnaces.add(p);
            // A blast furnace lands in both furnaces and blast.
            if (augment(s) == BLASTING) blast.add(p);
        });
        // anvils is filled by the caller and never by this method.
        return !anvils.isEmpty() && !furnaces.isEmpty();
    }

    private Workstations() {}
}
