/*
 * Links a village's cooks to modded kitchen stations and tools. stations scans each valid kitchen
 * for pots and skillets that sit over heat and for cutting boards, and caches the result per
 * village for 200 ticks. attachVillage stores that scan on a pantry through Holder, and attachCook
 * then adds the cook's tools, shelf and leave settings, so attachVillage has to run first. The
 * planning helpers read the kit back from the pantry to decide whether a modded recipe can be
 * made, how many batches keep each ingredient's leave amount, how much shelf room is left and
 * which intermediate an order still needs. Tool helpers pick and damage the most durable knife,
 * mallet or axe. remember and rememberedRecipe keep the dish in progress in the cook's brain data.
 */
package net.zentetra.integrations.compat.food;

import com.alex.test.entity.NpcEntity;
import com.alex.test.entity.inventory.InventoryManager;
import com.alex.test.village.NavGraph;
import com.alex.test.village.VillageManager;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.KitchenBuilding;
import com.alex.test.village.building.KitchenStations;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.villagers.cook.CookBalance;
import com.alex.test.village.villagers.cook.CookPlanner;
import com.alex.test.village.villagers.cook.CookPlanner.Pantry;
import com.alex.test.village.villagers.cook.behavior.CookActivity;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;
import com.alex.test.village.villagers.settings.ProfessionSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.workstations.Workstations;

/**
 * Knows the three stations — Cooking Pot, Skillet and Cutting Board — and the
 * knives, mallets and axes a cook needs for board work.
 */
public final class CookKit {
    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private CookKit() {
    }

    /** Default shelf size for cooked meals, scaled per ten villagers. */
    public static final int SHELF = 96;
    /** Default amount of each ingredient left in the pantry, scaled by stack size. */
    public static final int LEAVE = 32;

    /** Settings rows for the cook's own shelf and leave numbers. */
    public static final String SHELF_ROW = "integrations_addon_shelf";
    /**
     * The shelf and leave rows are read by attachCook; if reading them fails, SHELF and LEAVE are
     * used instead.
     */
    public static final String LEAVE_ROW = "integrations_addon_leave";
    /** Settings row listing which knives a cook may use. */
    public static final String KNIVES_ROW = "integrations_knives";

    /**
     * What a modded recipe asks of the kitchen: a pot, a skillet and board
     * strokes by tool.
     *
     * @param chops,crushes,splits how many board strokes are done with a knife,
     *        a mallet and an axe
     */
    public record Needs(boolean pot, boolean potIfAny, int chops, boolean fry, boolean feast,
            int crushes, int splits) {
        /**
         * Builds needs for recipes with no mallet or axe strokes; crushes and splits are set to
         * zero.
         */
        public Needs(boolean pot, boolean potIfAny, int chops, boolean fry, boolean feast) {
            this(pot, potIfAny, chops, fry, feast, 0, 0);
        }

        /**
         * True when the recipe needs any cutting-board stroke or a skillet. A recipe that only
         * needs a pot does not count as prep.
         */
        public boolean prep() {
            return board() > 0 || fry;
        }

        /** Every stroke done on the cutting board. */
        public int board() {
            return chops + crushes + splits;
        }

        /** The tool (1 knife, 2 mallet, 4 axe) the stroke after {@code done} strokes asks for. */
        public int toolFor(int done) {
            // Strokes cycle through the tools in the order knife, mallet, axe. With chops 2,
            // crushes 1 and splits 1 the board total is 4, so done 5 gives n 1 (a knife) and
            // done 6 gives n 2 (a mallet). Math.max prevents division by zero for a recipe with
            // no strokes; such a recipe then always gets 4.
            int n = done % Math.max(1, board());
            return n < chops ? AddonRecipes.KNIFE : n < chops + crushes ? AddonRecipes.MALLET : AddonRecipes.AXE;
        }
    }

    /**
     * The stations found in a village's kitchens, plus the tools, shelf and
     * leave numbers of the cook it was attached for.
     */
    public record Kit(List<BlockPos> pots, List<BlockPos> skillets, List<BlockPos> boards,
            boolean knife, boolean mallet, boolean axe, int shelf, int leave,
            CookActivity.Recipe gathering, long time) {
        /**
         * Tells whether a position is one of the kit's scanned stations. A null position never is.
         */
        public boolean has(BlockPos pos) {
            return pos != null && (pots.contains(pos) || skillets.contains(pos) || boards.contains(pos));
        }

        /**
         * Copies the kit with new cook-specific fields but keeps the station lists and scan time,
         * so the shared scan stored in SEEN is left unchanged.
         */
        Kit with(boolean knife, boolean mallet, boolean axe, int shelf, int leave, CookActivity.Recipe gathering) {
            return new Kit(pots, skillets, boards, knife, mallet, axe, shelf, leave, gathering, time);
        }
    }

    /** Carries a kit on the pantry. */
    public interface Holder {
        /**
         * Read by kit(Pantry) and attachCook; the setter below is called by both attach methods.
         */
        Kit zentetraIntegrations$kit();

        void zentetraIntegrations$kit(Kit kit);
    }

    /** {@code tools} is a bit set: 1 knife, 2 mallet, 4 axe. */
    public static boolean hasTools(Kit kit, int tools) {
        // An empty tool set needs no cutting board, so it passes even with a null kit.
        if (tools == 0) {
            return true;
        }
        // Any tool need also requires a cutting board, and each set bit must match the kit's flag.
        // For example, tools 5 needs a board, a knife and an axe, but not a mallet.
        return kit != null && !kit.boards().isEmpty()
                && ((tools & AddonRecipes.KNIFE) == 0 || kit.knife())
                && ((tools & AddonRecipes.MALLET) == 0 || kit.mallet())
                && ((tools & AddonRecipes.AXE) == 0 || kit.axe());
    }

    /**
     * Settings rows for Farmer's Delight's knives and their labels, plus one
     * row shared by every other mod's knives.
     */
    public static final String[][] KNIVES = {
            {"flint_knife", "Flint Knife"},
            {"iron_knife", "Iron Knife"},
            {"golden_knife", "Golden Knife"},
            {"diamond_knife", "Diamond Knife"},
            {"netherite_knife", "Netherite Knife"},
            {"other_knives", "Other mods' knives"},
    };

    /**
     * Common item tag used both to recognise knives in inventory slots and to list knife items for
     * the pantry.
     */
    private static final TagKey<Item> KNIFE =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "tools/knife"));
    private static final TagKey<Block> HEAT =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("farmersdelight", "heat_sources"));
    private static final TagKey<Block> TRAY_HEAT =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("farmersdelight", "tray_heat_sources"));
    private static final TagKey<Block> CONDUCTORS =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("farmersdelight", "heat_conductors"));
    /**
     * Mod-defined block tag that lets extra blocks count as heat alongside the two farmersdelight
     * heat tags.
     */
    private static final TagKey<Block> MORE_HEAT =
            TagKey.create(Registries.BLOCK, ZenteTraIntegrations.id("cook_heat"));

    /**
     * Heat conductors are not in this test; heated handles them separately.
     */
    private static boolean hot(BlockState s) {
        return s.is(HEAT) || s.is(TRAY_HEAT) || s.is(MORE_HEAT);
    }

    /**
     * Any runtime or linkage failure while reading the config turns the stations off instead of
     * passing the failure to the caller.
     */
    public static boolean on() {
        try {
            return Config.on(Config.COOK_STATIONS_ON);
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /** The last scanned kit of a village and the game time of the scan. */
    private record Seen(Kit kit, long at) {}
    /**
     * Weak keys let a village's cached scan go once its manager is no longer referenced elsewhere.
     * It is a plain WeakHashMap with no locking.
     */
    private static final Map<VillageManager, Seen> SEEN = new java.util.WeakHashMap<>();

    /**
     * The village's heated pots and skillets and its cutting boards, rescanned
     * at most every 200 ticks. While any kitchen's door chunk is unloaded the
     * last scan is kept.
     */
    public static Kit stations(VillageManager mgr) {
        // Returns null for a missing manager, a non-server level or disabled stations. Every
        // helper here treats a null kit as having no stations and no tools.
        if (mgr == null || !(mgr.getLevel() instanceof ServerLevel level) || !on()) {
            return null;
        }
        long now = level.getGameTime();
        Seen s = SEEN.get(mgr);
        // The now >= s.at test makes a game time that has gone backwards force a fresh scan. For
        // example, a scan at 1000 is reused through tick 1199 and redone at 1200.
        if (s != null && now >= s.at && now - s.at < 200) {
            return s.kit;
        }
        List<BlockPos> pots = new java.util.ArrayList<>();
        List<BlockPos> skillets = new java.util.ArrayList<>();
        List<BlockPos> boards = new java.util.ArrayList<>();
        // Cleared when any kitchen is skipped because its door chunk is not loaded.
        boolean loaded = true;
        for (Building b : mgr.getBuildings()) {
            if (!(b instanceof KitchenBuilding) || !b.isValid()) {
                continue;
            }
            // The door position decides whether the whole kitchen is scanned, so a loaded door
            // with unloaded room blocks is still scanned.
            if (!level.isLoaded(b.getDoorPos())) {
                loaded = false;
                continue;
            }
            // Scans the widened room with a reach of 2, passing on only blocks whose class maps to
            // a station kind. Boards are always kept; pots and skillets count only when heated.
            Workstations.scan(level, room(b), 2, CookKit::isStation,
                    (pos, state) -> {
                        // The kind is never empty here because isStation already filtered out
                        // blocks with no kind.
                        String kind = KINDS.get(state.getBlock().getClass());
                        if (kind.equals("board")) {
                            boards.add(pos);
                        } else if (heated(level, pos)) {
                            (kind.equals("pot") ? pots : skillets).add(pos);
                        }
                    });
        }
        // A partial scan is not stored: the previous result stands until the chunk loads.
        if (!loaded && s != null) {
            return s.kit;
        }
        // With loaded still false, no earlier scan existed, so this partial result is kept until
        // the next rescan. The kit starts with no tools and the default shelf and leave;
        // attachCook fills those in per cook.
        Kit kit = new Kit(List.copyOf(pots), List.copyOf(skillets), List.copyOf(boards),
                false, false, false, SHELF, LEAVE, null, now);
        SEEN.put(mgr, new Seen(kit, now));
        // Logs only when the first scan finds something or a station count changes, so unchanged
        // rescans log nothing. A change that keeps every count the same is not logged.
        if (s == null ? !pots.isEmpty() || !skillets.isEmpty() || !boards.isEmpty()
                : s.kit.pots().size() != pots.size() || s.kit.skillets().size() != skillets.size()
                        || s.kit.boards().size() != boards.size()) {
            ZenteTraIntegrations.LOG.info(
                    "[ZenteTra Integrations] Kitchens of village {}: {} Cooking Pot(s) and {} Skillet(s) over heat, {} Cutting Board(s)",
                    mgr.getVillageId().toString().substring(0, 8),
                    pots.size(), skillets.size(), boards.size());
        }
        return kit;
    }

    /**
     * The building's room from Workstations, where a station also counts if
     * the block under it is reachable.
     */
    private static Workstations.Room room(Building b) {
        // Bounds pass through unchanged; only reachability is widened, to the station or the block
        // under it.
        Workstations.Room r = Workstations.room(b);
        return new Workstations.Room() {
            public int minX() { return r.minX(); }
            public int maxX() { return r.maxX(); }
            public int minY() { return r.minY(); }
            public int maxY() { return r.maxY(); }
            public int minZ() { return r.minZ(); }
            public int maxZ() { return r.maxZ(); }
            public boolean reachable(BlockPos pos) {
                return r.reachable(pos) || r.reachable(pos.below());
            }
        };
    }

    /** A walk target beside the station, or else beside the block under it. */
    public static BlockPos standAt(KitchenBuilding kitchen, BlockPos station, NavGraph graph, BlockPos from) {
        // Tries the station itself first. If that gives no walk target, it tries the block below,
        // matching the widened reach that room uses.
        BlockPos p = kitchen.getWalkTargetBeside(station, graph, from);
        return p == null ? kitchen.getWalkTargetBeside(station.below(), graph, from) : p;
    }

    /**
     * Block class to station kind, matched by Farmer's Delight class name up
     * the class hierarchy and cached per class.
     */
    private static final ClassValue<String> KINDS = new ClassValue<>() {
        @Override
        protected String computeValue(Class<?> type) {
            // Walks up from the block's class and stops at Block or Object, so a subclass of a
            // station block maps to the same kind. Matching on class names means none of those
            // classes need to be present for this code to load.
            for (Class<?> c = type; c != null && c != Block.class && c != Object.class; c = c.getSuperclass()) {
                switch (c.getName()) {
                    case "vectorwing.farmersdelight.common.block.CookingPotBlock": return "pot";
                    case "vectorwing.farmersdelight.common.block.SkilletBlock": return "skillet";
                    case "vectorwing.farmersdelight.common.block.CuttingBoardBlock": return "board";
                    default:
                }
            }
            // The empty string marks a block that is not a station. ClassValue caches this answer
            // for the class too.
            return "";
        }
    };

    private static boolean isStation(BlockState s) {
        return !KINDS.get(s.getBlock().getClass()).isEmpty();
    }

    /** Whether a heat source sits under the station, directly or below a heat conductor. */
    private static boolean heated(ServerLevel level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        if (hot(below)) {
            return true;
        }
        // Only one conductor layer is followed: a heat source two blocks down counts only when the
        // block between is in the conductor tag.
        return below.is(CONDUCTORS) && hot(level.getBlockState(pos.below(2)));
    }

    /** Lights the first heat source with a LIT property one or two blocks under the station. */
    public static void light(ServerLevel level, BlockPos station) {
        // Checks one block down, then two, and stops at the first heat source that has LIT, even
        // if it is already lit. Heat sources without LIT are passed over. Flag 3 updates
        // neighbours and sends the change to clients.
        for (int d = 1; d <= 2; d++) {
            BlockPos p = station.below(d);
            BlockState s = level.getBlockState(p);
            if (hot(s) && s.hasProperty(BlockStateProperties.LIT)) {
                if (!s.getValue(BlockStateProperties.LIT)) {
                    level.setBlock(p, s.setValue(BlockStateProperties.LIT, true), Block.UPDATE_ALL);
                }
                return;
            }
        }
    }

    /** The kitchen whose room holds the station, or null. */
    public static KitchenBuilding kitchenOf(VillageManager mgr, BlockPos station) {
        // The first valid kitchen whose widened room reaches the station wins. The room wrapper is
        // rebuilt on every call.
        for (Building b : mgr.getBuildings()) {
            if (b instanceof KitchenBuilding k && k.isValid() && room(k).reachable(station)) {
                return k;
            }
        }
        return null;
    }

    public static boolean isKnife(ItemStack s) {
        // An empty stack is never a knife, whatever the tag holds.
        return !s.isEmpty() && s.is(KNIFE);
    }

    /** Every item in the knife tag. */
    static List<Item> knives() {
        // Lists the items currently bound to the knife tag; the list is empty when the tag has no
        // entries.
        List<Item> out = new java.util.ArrayList<>();
        for (net.minecraft.core.Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(KNIFE)) {
            out.add(h.value());
        }
        return out;
    }

    /**
     * Whether the cook's settings allow this knife. Farmer's Delight knives have
     * their own rows, all others share one; unreadable settings allow it.
     */
    public static boolean allowed(NpcEntity cook, Item knife) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(knife);
        String row = "other_knives";
        // Only a farmersdelight item whose path matches a KNIVES row gets its own row. Every other
        // knife, including an unlisted farmersdelight one, falls to other_knives.
        if (id.getNamespace().equals("farmersdelight")) {
            for (String[] k : KNIVES) {
                if (k[0].equals(id.getPath())) {
                    row = k[0];
                }
            }
        }
        // If the settings cannot be read, the knife is allowed rather than leaving the cook with
        // no usable knife.
        try {
            return ProfessionSettings.of(cook, CookSettingsSchema.SCHEMA).isAllowed(KNIVES_ROW, row);
        } catch (RuntimeException | LinkageError ignored) {
            return true;
        }
    }

    /** The slot of the usable, allowed knife with the most durability, or -1. */
    public static int knifeSlot(NpcEntity cook) {
        InventoryManager inv = cook.getInventory();
        int best = -1;
        int most = -1;
        // Only the first 27 slots are searched. Ties keep the earlier slot because the test is
        // strictly greater. Max damage decides, not remaining durability, so a worn knife with
        // high max damage beats a new one with lower.
        for (int i = 0; i < 27; i++) {
            ItemStack s = inv.getSlot(i);
            if (isKnife(s) && inv.mayUse(s) && allowed(cook, s.getItem()) && s.getMaxDamage() > most) {
                most = s.getMaxDamage();
                best = i;
            }
        }
        return best;
    }

    /** The allowed knife in the pantry with the most durability, or null. */
    public static Item bestKnife(NpcEntity cook, Pantry pantry) {
        Item best = null;
        int most = -1;
        // Compares tag items by the max damage of a fresh stack. A knife qualifies only with at
        // least one in the pantry and permission from the cook's settings.
        for (net.minecraft.core.Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(KNIFE)) {
            Item k = h.value();
            int life = new ItemStack(k).getMaxDamage();
            if (life > most && pantry.count(k) > 0 && allowed(cook, k)) {
                most = life;
                best = k;
            }
        }
        return best;
    }

    /** Expanded Delight's crushing tools. */
    private static final TagKey<Item> MALLETS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("expandeddelight", "crushing_tools"));

    public static boolean isTool(ItemStack s, int tool) {
        if (s.isEmpty()) {
            return false;
        }
        // Tool codes match Needs.toolFor: 1 is a knife, 2 is in the mallet tag, and any other
        // value checks the axe tag.
        return tool == AddonRecipes.KNIFE ? isKnife(s)
                : tool == AddonRecipes.MALLET ? s.is(MALLETS) : s.is(ItemTags.AXES);
    }

    /** The slot of the usable tool of this kind with the most durability, or -1. */
    public static int toolSlot(NpcEntity cook, int tool) {
        // Knives go to knifeSlot so the cook's knife permissions apply. Mallets and axes have no
        // permission check.
        if (tool == AddonRecipes.KNIFE) {
            return knifeSlot(cook);
        }
        InventoryManager inv = cook.getInventory();
        int best = -1;
        int most = -1;
        for (int i = 0; i < 27; i++) {
            ItemStack s = inv.getSlot(i);
            if (isTool(s, tool) && inv.mayUse(s) && s.getMaxDamage() > most) {
                most = s.getMaxDamage();
                best = i;
            }
        }
        return best;
    }

    /** The pantry's most durable mallet or axe; an axe counts only with two in stock. */
    public static Item bestTool(Pantry pantry, int tool) {
        TagKey<Item> tag = tool == AddonRecipes.MALLET ? MALLETS : ItemTags.AXES;
        Item best = null;
        int most = -1;
        for (net.minecraft.core.Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
            Item k = h.value();
            int life = new ItemStack(k).getMaxDamage();
            // An axe needs at least two in stock; a mallet needs one.
            if (life > most && pantry.count(k) >= (tool == AddonRecipes.AXE ? 2 : 1)) {
                most = life;
                best = k;
            }
        }
        return best;
    }

    /** One board stroke with a tool of this kind; knife strokes go to {@link #cut}. */
    public static boolean use(ServerLevel level, NpcEntity cook, int tool) {
        if (tool == AddonRecipes.KNIFE) {
            return cut(level, cook);
        }
        // Without a usable tool the stroke fails and nothing is damaged.
        int slot = toolSlot(cook, tool);
        if (slot < 0) {
            return false;
        }
        // The stack is copied, damaged and written back with setSlot so the inventory registers
        // the change. A stack used up by breaking is stored as EMPTY.
        ItemStack t = cook.getInventory().getSlot(slot).copy();
        // One point of damage; a break plays the break sound.
        t.hurtAndBreak(1, level, cook,
                i -> level.playSound(null, cook.blockPosition(), SoundEvents.ITEM_BREAK,
                        SoundSource.NEUTRAL, 0.8f, 1.0f));
        cook.getInventory().setSlot(slot, t.isEmpty() ? ItemStack.EMPTY : t);
        return true;
    }

    /** One knife stroke: one point of damage to the cook's best knife. */
    public static boolean cut(ServerLevel level, NpcEntity cook) {
        int slot = knifeSlot(cook);
        if (slot < 0) {
            return false;
        }
        // Works like use: copy, damage by one, then write back, storing EMPTY if the knife broke.
        ItemStack knife = cook.getInventory().getSlot(slot).copy();
        knife.hurtAndBreak(1, level, cook,
                i -> level.playSound(null, cook.blockPosition(), SoundEvents.ITEM_BREAK,
                        SoundSource.NEUTRAL, 0.8f, 1.0f));
        cook.getInventory().setSlot(slot, knife.isEmpty() ? ItemStack.EMPTY : knife);
        return true;
    }

    /**
     * The pantry comes in as Object and is cast to Holder. The village's shared scan, or null when
     * stations are off, replaces any earlier kit and also becomes current.
     */
    public static void attachVillage(Object pantry, VillageManager mgr) {
        Kit kit = stations(mgr);
        ((Holder) pantry).zentetraIntegrations$kit(kit);
        current = kit;
    }

    /** The kit last attached to a pantry. */
    private static Kit current;

    /**
     * Runs after attachVillage; with no kit on the pantry it does nothing. If the settings fail to
     * read, the defaults are kept. If the failure comes after shelf is read, the read shelf stays
     * and leave keeps its default.
     */
    public static void attachCook(Pantry pantry, NpcEntity cook) {
        Kit kit = ((Holder) (Object) pantry).zentetraIntegrations$kit();
        if (kit == null) {
            return;
        }
        int shelf = SHELF;
        int leave = LEAVE;
        try {
            ProfessionSettings s = ProfessionSettings.of(cook, CookSettingsSchema.SCHEMA);
            shelf = s.getInt(SHELF_ROW);
            leave = s.getInt(LEAVE_ROW);
        } catch (RuntimeException | LinkageError ignored) {
        }
        // The knife flag is set when the cook holds an allowed knife or the pantry stocks one.
        // Mallet and axe flags are set only when some addon recipe uses that tool, and either the
        // cook or the pantry has one.
        kit = kit.with(
                knifeSlot(cook) >= 0 || bestKnife(cook, pantry) != null,
                AddonRecipes.usesTool(AddonRecipes.MALLET) && (toolSlot(cook, AddonRecipes.MALLET) >= 0
                        || bestTool(pantry, AddonRecipes.MALLET) != null),
                AddonRecipes.usesTool(AddonRecipes.AXE) && (toolSlot(cook, AddonRecipes.AXE) >= 0
                        || bestTool(pantry, AddonRecipes.AXE) != null),
                shelf, leave,
                gathering(cook));
        ((Holder) (Object) pantry).zentetraIntegrations$kit(kit);
        current = kit;
    }

    public static Kit kit(Pantry pantry) {
        // Reads back whatever the last attach stored, which is null when stations were off at
        // attachVillage.
        return ((Holder) (Object) pantry).zentetraIntegrations$kit();
    }

    /** The kit last attached to a pantry. */
    public static Kit current() {
        // A single static value shared by every pantry, so it reflects whichever attach ran last.
        return current;
    }

    /**
     * Whether the kit can make the recipe. A flex recipe only needs a pot when
     * it asks for one; every other recipe must be matched exactly.
     */
    public static boolean canMake(Kit kit, CookActivity.Recipe recipe) {
        // For a flex recipe only the pot is checked here. Skillets, boards and tools are left to
        // the variant that flex.resolve picks.
        if (AddonRecipes.flex(recipe.result()) != null) {
            Needs n = ModdedCooking.needs(recipe);
            return n == null || !n.pot() || kit != null && !kit.pots().isEmpty();
        }
        return canMakeExactly(kit, recipe);
    }

    /** Whether the kit has every station and tool the recipe asks for, ingredients aside. */
    public static boolean canMakeExactly(Kit kit, CookActivity.Recipe recipe) {
        // A recipe with no modded needs, or one needing neither a pot nor prep, passes even
        // without a kit.
        Needs n = ModdedCooking.needs(recipe);
        if (n == null || !n.pot() && !n.prep()) {
            return true;
        }
        if (kit == null || n.pot() && kit.pots().isEmpty() || n.fry() && kit.skillets().isEmpty()) {
            return false;
        }
        // Builds the tool bits from the stroke counts. For example, chops 3, crushes 0 and splits
        // 1 give 1 | 4 = 5, which needs a board, a knife and an axe.
        return hasTools(kit, (n.chops() > 0 ? AddonRecipes.KNIFE : 0) | (n.crushes() > 0 ? AddonRecipes.MALLET : 0)
                | (n.splits() > 0 ? AddonRecipes.AXE : 0));
    }

    /**
     * Caps a modded recipe's batches so that each ingredient keeps its leave
     * amount in the pantry.
     */
    public static int batchesLeaving(Kit kit, Pantry pantry, CookActivity.Recipe recipe, int batches) {
        // Plain recipes are never capped here.
        if (ModdedCooking.needs(recipe) == null) {
            return batches;
        }
        // A flex recipe is first resolved to the variant the pantry can make.
        AddonRecipes.Flex flex = AddonRecipes.flex(recipe.result());
        if (flex != null) {
            // A null variant means the pantry and kit can make none, so no batch is allowed.
            recipe = flex.resolve(pantry, kit);
            if (recipe == null) {
                return 0;
            }
            // Each input allows (stock + makeable - leave) / per-batch batches, floored at zero.
            // For example, 10 in stock, 0 makeable, leave 4 and 3 per batch give 2. On this path a
            // zero-leave kit still applies the sum, with leave counted as 0.
            for (var e : recipe.inputsPerBatch().entrySet()) {
                batches = Math.min(batches, Math.max(0, pantry.count(e.getKey())
                        + canMakeItself(pantry, e.getKey()) - leaveOf(kit, e.getKey()))
                        / Math.max(1, e.getValue()));
            }
            return batches;
        }
        // With no kit or no leave floor, non-flex recipes keep the requested batches.
        if (kit == null || kit.leave() <= 0) {
            return batches;
        }
        for (var e : recipe.inputsPerBatch().entrySet()) {
            Item i = e.getKey();
            int rations = leaveOf(kit, i);
            // Items whose leave works out to zero (bowls, sugar, containers, modded dishes) are
            // never a cap on this path.
            if (rations == 0) {
                continue;
            }
            // The cap subtracts the item's leave, scaled to its stack size. For example, 40 in
            // stock, leave 32 and 2 per batch give (40 - 32) / 2 = 4 batches; 12 eggs (a 16-stack
            // leaves 8) and 1 per batch give 4.
            batches = Math.min(batches,
                    Math.max(0, pantry.count(i) - rations) / Math.max(1, e.getValue()));
        }
        return batches;
    }

    /** The kit without a leave floor, for filling orders. */
    public static Kit forOrders(Kit kit) {
        // Keeps stations, tools, shelf and gathering but sets leave to 0. leaveOf then returns 0
        // and batchesLeaving stops capping non-flex recipes, so orders may use the whole stock.
        return kit == null ? null : kit.with(kit.knife(), kit.mallet(), kit.axe(),
                kit.shelf(), 0, kit.gathering());
    }

    /**
     * Only these vanilla raw meats are ever held back by keepMeatFor.
     */
    private static final Set<Item> RAW_MEAT = Set.of(
            Items.BEEF, Items.PORKCHOP, Items.CHICKEN, Items.MUTTON,
            Items.RABBIT, Items.COD, Items.SALMON);
    /** Raw meat -> modded recipes of two or more ingredients that use it, built once. */
    private static volatile Map<Item, List<CookActivity.Recipe>> usesOf;

    /**
     * Whether a plain one-ingredient raw meat recipe should be skipped because
     * cooking it would dip below the leave amount that a wanted, makeable
     * modded dish needs.
     */
    public static boolean keepMeatFor(Kit kit, Pantry pantry, CookSettings settings,
            CookActivity.Recipe plain, int batches) {
        // Only plain, non-modded recipes with exactly one input are considered, and only when the
        // kit has a leave floor.
        if (kit == null || kit.leave() <= 0 || ModdedCooking.needs(plain) != null
                || plain.inputsPerBatch().size() != 1) {
            return false;
        }
        Item raw = plain.inputsPerBatch().keySet().iterator().next();
        if (!RAW_MEAT.contains(raw)) {
            return false;
        }
        int keep = leaveOf(kit, raw);
        // If the plain recipe still leaves at least the meat's leave amount, there is no conflict.
        // For example, 40 beef at 1 per batch for 8 batches leaves 32, which meets the leave of 32
        // for a 64-stack.
        if (pantry.count(raw) - plain.inputsPerBatch().get(raw) * batches >= keep) {
            return false;
        }
        // The index is built on first use and published through the volatile field. Two concurrent
        // first calls may each build it, and the later write wins.
        Map<Item, List<CookActivity.Recipe>> uses = CookKit.usesOf;
        if (uses == null) {
            uses = new java.util.HashMap<>();
            for (CookActivity.Recipe r : CookActivity.recipes()) {
                // Only modded recipes whose result has two or more ingredients are indexed, under
                // each raw meat they take.
                if (ModdedCooking.needs(r) != null && ModdedCooking.ingredients(r.result()) >= 2) {
                    for (Item i : r.inputsPerBatch().keySet()) {
                        if (RAW_MEAT.contains(i)) {
                            uses.computeIfAbsent(i, k -> new ArrayList<>()).add(r);
                        }
                    }
                }
            }
            CookKit.usesOf = uses;
        }
        for (CookActivity.Recipe r : uses.getOrDefault(raw, List.of())) {
            // Skips recipes that the settings disallow, that the kit cannot make exactly, or that
            // have no deficit. A null settings skips every recipe, so the meat is not kept.
            if (settings == null || !settings.allowsRecipe(r.result())
                    || !canMakeExactly(kit, r) || CookPlanner.deficit(pantry, settings, r) <= 0) {
                continue;
            }
            boolean possible = true;
            for (var e : r.inputsPerBatch().entrySet()) {
                // The meat itself may be used in full; other inputs keep their leave amount.
                int have = pantry.count(e.getKey()) + canMakeItself(pantry, e.getKey())
                        - (e.getKey() == raw ? 0 : leaveOf(kit, e.getKey()));
                // Missing even one input makes this dish impossible, and the next one is tried.
                if (have < e.getValue()) {
                    possible = false;
                    break;
                }
            }
            if (possible) {
                // One wanted dish that can be made is enough to keep the meat.
                return true;
            }
        }
        return false;
    }

    static int leaveOf(Kit kit, Item i) {
        // There is no leave for a null or zero-leave kit, for bowls and sugar, or for items that
        // are themselves modded dishes.
        if (kit == null || kit.leave() <= 0 || i == Items.BOWL || i == Items.SUGAR
                || ModdedCooking.needs(i) != null) {
            return 0;
        }
        String p = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(i).getPath();
        // Buckets, bottles and jars are not held back.
        if (p.endsWith("bucket") || p.endsWith("bottle") || p.endsWith("jar")) {
            return 0;
        }
        // Scales leave by stack size, rounding down. Leave 32 gives 32 for a 64-stack, 8 for a
        // 16-stack, and 0 for an unstackable item.
        return kit.leave() * i.getDefaultMaxStackSize() / 64;
    }

    /** What the pantry can turn into this item: sugar from spare cane, bowls from wood. */
    static int canMakeItself(Pantry pantry, Item i) {
        if (i == net.minecraft.world.item.Items.SUGAR) {
            // Sugar counts the pantry's spare cane as extra stock.
            return pantry.spareCane();
        }
        // For example, 2 planks and 1 log give (2 + 4) / 3 * 4 = 8 bowls. The division comes
        // first, so 5 planks alone give only 4.
        if (i == net.minecraft.world.item.Items.BOWL) {
            // four planks per log, four bowls per three planks
            return (pantry.count(net.minecraft.tags.ItemTags.PLANKS)
                    + pantry.count(net.minecraft.tags.ItemTags.LOGS) * 4) / 3 * 4;
        }
        return 0;
    }

    /** Whether the kit and pantry can make one batch while keeping the leave amounts. */
    static boolean enough(Kit kit, Pantry pantry, CookActivity.Recipe r) {
        // Stations and tools are checked before any ingredient counts.
        if (!canMakeExactly(kit, r)) {
            return false;
        }
        for (var e : r.inputsPerBatch().entrySet()) {
            // Uses the same stock + makeable - leave sum as batchesLeaving, so an item with leave
            // 0 only needs its per-batch count.
            if (pantry.count(e.getKey()) + canMakeItself(pantry, e.getKey()) - leaveOf(kit, e.getKey()) < e.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Swaps a flex plan's recipe for the variant the pantry and kit can make.
     * Null and plain plans pass through untouched.
     */
    public static CookPlanner.Plan resolve(CookPlanner.Plan plan, Pantry pantry) {
        // A null plan gives a null flex and passes through unchanged.
        AddonRecipes.Flex flex = plan == null ? null : AddonRecipes.flex(plan.recipe().result());
        if (flex == null) {
            return plan;
        }
        CookActivity.Recipe r = flex.resolve(pantry, kit(pantry));
        // Keeps the original plan when no variant fits or the variant equals it. A new plan
        // carries over heat, batches and order.
        return r == null || r.equals(plan.recipe()) ? plan
                : new CookPlanner.Plan(r, plan.heat(), plan.batches(), plan.order());
    }

    /**
     * Limits a modded dish's deficit to the room left on the meal shelf; feasts
     * and dishes the kit can't make get none.
     */
    public static int deficit(Pantry pantry, CookActivity.Recipe recipe, int own) {
        Needs n = ModdedCooking.needs(recipe);
        // Plain recipes and non-positive deficits pass through unchanged.
        if (n == null || own <= 0) {
            return own;
        }
        // Feasts never get a deficit through this path.
        if (n.feast()) {
            return 0;
        }
        Kit kit = kit(pantry);
        if (!canMake(kit, recipe)) {
            return 0;
        }
        // A shelf of zero or below means no cap.
        if (kit == null || kit.shelf() <= 0) {
            return own;
        }
        int total = 0;
        // Every modded meal in the pantry counts against one shared shelf, not just this dish.
        for (Item dish : ModdedCooking.meals()) {
            total += pantry.count(dish);
        }
        // The shelf grows with every ten villagers.
        int room = (int) Math.round(kit.shelf() * Math.max(1d, pantry.villagers() / 10d)) - total;
        // For example, shelf 96 with 25 villagers gives round(96 * 2.5) = 240. With 200 meals
        // stocked the room is 40, so an own deficit of 64 becomes 40. Below ten villagers the
        // shelf stays at 96.
        return Math.max(0, Math.min(own, room));
    }

    /**
     * Returns a plan for the first order whose modded dish is missing an intermediate that can be
     * planned now. Orders with no recipe are skipped.
     */
    public static CookPlanner.Plan orderPart(KitchenStations kitchen, Pantry pantry,
            CookSettings settings, int level) {
        Kit kit = kit(pantry);
        if (kit == null) {
            return null;
        }
        // The kit's scan time becomes the clock that isPart and PARTS use.
        clock = kit.time();
        for (StockReserves.Want want : pantry.orders()) {
            CookActivity.Recipe r = StockReserves.recipeFor(want.item());
            if (r == null) {
                continue;
            }
            CookPlanner.Plan p = part(kitchen, pantry, settings, level, r,
                    StockReserves.batches(r, want.units()), 0);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Intermediates planned for orders, with the kit time they were planned at. */
    private static final java.util.Map<Item, Long> PARTS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The kit time last read by {@link #orderPart}. */
    private static long clock;

    /** Whether the item was planned as an order's intermediate within the last 2400 ticks. */
    public static boolean isPart(Item item) {
        Long t = PARTS.get(item);
        // Both times are kit scan times, so an entry counts for 2400 ticks of scan time after the
        // scan it was planned under.
        return t != null && clock - t < 2400L;
    }

    /**
     * A plan for a missing intermediate of an ordered modded dish, searching
     * up to three levels of ingredients down.
     */
    private static CookPlanner.Plan part(KitchenStations kitchen, Pantry pantry, CookSettings settings,
            int level, CookActivity.Recipe whole, int batches, int depth) {
        // Only modded wholes are searched; plain ones give no part.
        if (ModdedCooking.needs(whole) == null) {
            return null;
        }
        for (var e : whole.inputsPerBatch().entrySet()) {
            // For example, 2 per batch for 3 batches with 1 in stock leaves 5 missing.
            int missing = e.getValue() * batches - pantry.count(e.getKey());
            if (missing <= 0) {
                continue;
            }
            CookActivity.Recipe r = StockReserves.recipeFor(e.getKey());
            if (r == null) {
                continue;
            }
            // An input that is an order candidate is planned directly. Otherwise its own inputs
            // are searched, at most three levels down.
            if (CookPlanner.isOrderCandidate(kitchen, pantry, settings, r, level)) {
                KitchenBuilding.HeatSource heat = r.needsFurnace()
                        ? CookPlanner.pickHeat(kitchen, r,
                                CookPlanner.fuelSmelts(pantry, settings, r, 1) >= 1) : null;
                // A furnace recipe without a heat source is skipped, and the next input is tried.
                if (r.needsFurnace() && heat == null) {
                    continue;
                }
                // Rounds the missing output up to whole batches (5 missing at 4 per batch gives
                // 2). It then caps that by leave-free pantry stock and the level's batches per
                // visit, and never goes below 1.
                int n = Math.max(1, Math.min(CookBalance.batchesPerVisit(level), batchesLeaving(forOrders(kit(pantry)), pantry, r, (missing + r.outputPerBatch() - 1) / r.outputPerBatch())));
                // Marks the intermediate as an order part at the current clock, so isPart reports
                // it for the next 2400 ticks.
                PARTS.put(r.result(), clock);
                return resolve(new CookPlanner.Plan(r, heat, n), pantry);
            } else if (depth < 3) {
                // Recurses with the batches needed of the intermediate, searching its inputs for
                // the first part that can be planned.
                CookPlanner.Plan p = part(kitchen, pantry, settings, level, r,
                        (missing + r.outputPerBatch() - 1) / r.outputPerBatch(), depth + 1);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The modded recipe each cook is gathering ingredients for. */
    private static final Map<NpcEntity, CookActivity.Recipe> GATHERING = new WeakHashMap<>();

    /**
     * A null or non-modded recipe clears the cook's entry instead of storing it.
     */
    public static void gathering(NpcEntity cook, CookActivity.Recipe r) {
        if (r == null || needs(r) == null) {
            GATHERING.remove(cook);
        } else {
            GATHERING.put(cook, r);
        }
    }

    public static CookActivity.Recipe gathering(NpcEntity cook) {
        // attachCook copies this value into the kit's gathering field. Weak keys drop a cook that
        // is no longer referenced elsewhere.
        return GATHERING.get(cook);
    }

    private static Needs needs(CookActivity.Recipe r) {
        return ModdedCooking.needs(r);
    }

    /** Brain data key of the dish in progress. */
    private static final String TAG = "IntegrationsCookDish";

    /**
     * Saves the dish in progress with its done and total batches; a flex dish
     * also keeps its chosen inputs and board strokes.
     */
    public static void remember(NpcEntity cook, CookActivity.Recipe recipe, int done, int batches) {
        // A flex dish also stores each input id with its count, plus its strokes and fry flag, so
        // the chosen variant survives a reload. A plain dish stores only its id and progress.
        CompoundTag t = new CompoundTag();
        t.putString("dish", BuiltInRegistries.ITEM.getKey(recipe.result()).toString());
        Needs n = ModdedCooking.needs(recipe);
        if (n != null && AddonRecipes.flex(recipe.result()) != null) {
            CompoundTag in = new CompoundTag();
            recipe.inputsPerBatch().forEach((i, c) -> in.putInt(
                    BuiltInRegistries.ITEM.getKey(i).toString(), c));
            t.put("inputs", in);
            t.putInt("chops", n.chops());
            t.putInt("crushes", n.crushes());
            t.putInt("splits", n.splits());
            t.putBoolean("fry", n.fry());
        }
        t.putInt("done", done);
        t.putInt("batches", batches);
        // Stored under TAG in the brain data, replacing any earlier dish.
        cook.getBrainData().put(TAG, t);
    }

    public static CompoundTag remembered(NpcEntity cook) {
        CompoundTag data = cook.getBrainData();
        // A missing entry or one of another type gives null.
        return data.contains(TAG, Tag.TAG_COMPOUND) ? data.getCompound(TAG) : null;
    }

    public static void forget(NpcEntity cook) {
        // Drops the saved dish so rememberedRecipe returns null afterwards.
        cook.getBrainData().remove(TAG);
    }

    /**
     * The saved dish's recipe; a flex dish is rebuilt with its saved inputs and
     * board strokes.
     */
    public static CookActivity.Recipe rememberedRecipe(NpcEntity cook) {
        CompoundTag t = remembered(cook);
        if (t == null) {
            return null;
        }
        net.minecraft.world.item.Item dish = BuiltInRegistries.ITEM.get(
                net.minecraft.resources.ResourceLocation.parse(t.getString("dish")));
        // The first recipe with the saved result is used.
        for (CookActivity.Recipe r : CookActivity.recipes()) {
            if (r.result() != dish) {
                continue;
            }
            Needs n = ModdedCooking.needs(dish);
            // Rebuilding needs saved inputs and a dish that is still modded and flex. Otherwise
            // the plain recipe is returned.
            if (t.contains("inputs", Tag.TAG_COMPOUND) && n != null
                    && AddonRecipes.flex(dish) != null) {
                Map<Item, Integer> in = new java.util.LinkedHashMap<>();
                CompoundTag saved = t.getCompound("inputs");
                for (String k : saved.getAllKeys()) {
                    Item i = BuiltInRegistries.ITEM.get(
                            net.minecraft.resources.ResourceLocation.parse(k));
                    if (i == net.minecraft.world.item.Items.AIR) {
                        return r; // unknown saved input: fall back to the plain recipe
                    }
                    in.put(i, saved.getInt(k));
                }
                // The rebuilt recipe keeps the plain recipe's output, furnace flag and nutrition.
                // Its saved strokes and fry flag are registered with ModdedCooking so later needs
                // lookups see them; pot, potIfAny and feast come from the current needs.
                CookActivity.Recipe made = new CookActivity.Recipe(dish,
                        r.outputPerBatch(), Collections.unmodifiableMap(in),
                        r.needsFurnace(), r.nutrition());
                ModdedCooking.remember(made, new Needs(n.pot(), n.potIfAny(),
                        t.getInt("chops"), t.getBoolean("fry"), n.feast(),
                        t.getInt("crushes"), t.getInt("splits")));
                return made;
            }
            return r;
        }
        // No recipe for the saved dish gives null.
        return null;
    }
}
