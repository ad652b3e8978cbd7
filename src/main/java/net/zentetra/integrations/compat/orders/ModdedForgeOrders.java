/*
 * Lets village Blacksmiths craft a fixed set of items straight into Storage: some modded items,
 * plus the vanilla crossbow. `entries()` builds the list of craftable items once, from whichever
 * mods are loaded, and every other method looks items up in it. Each server tick, `tick` visits
 * every village, gathers its Blacksmiths and its Storage containers once, and first tries to fill
 * one open Blacksmith order from `StockReserves`. If no order is filled, the crossbow, knife and
 * mallet support passes run in that order, and the first one that makes something ends the
 * village's turn, so a village makes at most one item per tick. Every craft follows the same
 * steps: check the materials are there, take them, produce the item, insert it, and give the
 * materials back if the item does not fit.
 */
package net.zentetra.integrations.compat.orders;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.VillagerDiary;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageContainers;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.economy.StockReserves;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.alex.test.village.villagers.blacksmith.behavior.BlacksmithActivity;
import com.alex.test.village.villagers.blacksmith.settings.BlacksmithSettingsSchema;
import com.alex.test.village.villagers.cook.settings.CookSettings;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.settings.ProfessionSettings;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchemaRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.ZenteTraIntegrations;

/**
 * Blacksmiths can MAKE a handful of modded items into the village Storage,
 * either for an open order or for the Cooks and Archers who need them.
 *
 * Missing mods just skip their entry, so a world without them produces
 * nothing and costs nothing. The config switch turns all of it on or off.
 */
public final class ModdedForgeOrders {
    /**
     * Only static members, so it is never instantiated.
     */
    private ModdedForgeOrders() {}

    /**
     * A modded item a Blacksmith can craft. {@code levelLike} is a vanilla
     * item whose order level this item borrows.
     */
    private record Entry(
            Item item,
            java.util.Map<Item, Integer> cost,
            Item levelLike) {}

    /**
     * Callers compare the result with `Items.AIR` to tell whether the item is registered; the
     * default item registry returns air for an unknown key.
     */
    private static Item get(final String ns, final String path) {
        return BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath(ns, path));
    }

    /**
     * `cost` alternates item and count, so `(LEATHER, 4, STRING, 4, CHEST, 1)` becomes the map
     * `{LEATHER=4, STRING=4, CHEST=1}`; if the array has an odd length, the last element is
     * ignored.
     */
    private static void add(final List<Entry> out, final String ns,
            final String path, final Item levelLike, final Object... cost) {
        final Item i = get(ns, path);
        // An item that is not registered produces no entry, so a tier or mod that is missing
        // simply does not appear.
        if (i == Items.AIR) {
            return;
        }
        // A LinkedHashMap keeps the materials in the order they were given, and `takeAll` later
        // takes them from Storage in that order.
        final var m = new java.util.LinkedHashMap<Item, Integer>();
        // The casts need an `Item` at even indexes and an `Integer` at odd ones; any other type
        // throws `ClassCastException` when the list is built.
        for (int k = 0; k + 1 < cost.length; k += 2) {
            m.put((Item) cost[k], (int) cost[k + 1]);
        }
        out.add(new Entry(i, m, levelLike));
    }

    /**
     * The modded things a Blacksmith can MAKE, each with its direct
     * materials. The Blacksmith simply skips an order it cannot fully supply.
     */
    static List<Entry> entries() {
        // Cached after the first call, so the set of loaded mods is read only once; the config
        // switch is not part of the cache and is checked by callers each time.
        if (entries != null) {
            return entries;
        }
        final List<Entry> out = new ArrayList<>();
        // The mod check and the AIR check in `add` both guard against a missing mod; if the mod is
        // loaded but a tier is absent, only that tier is skipped.
        if (ZenteTraIntegrations.loaded("sophisticatedbackpacks")) {
            final String m = "sophisticatedbackpacks";
            // Uninstalled tiers are skipped by `add`.
            add(out, m, "backpack", Items.STONE_PICKAXE,
                    Items.LEATHER, 4, Items.STRING, 4, Items.CHEST, 1);
            // The copper and iron backpacks cost the base backpack's materials plus 8 ingots, and
            // the iron one borrows a higher order level.
            add(out, m, "copper_backpack", Items.STONE_PICKAXE,
                    Items.LEATHER, 4, Items.STRING, 4, Items.CHEST, 1,
                    Items.COPPER_INGOT, 8);
            add(out, m, "iron_backpack", Items.IRON_PICKAXE,
                    Items.LEATHER, 4, Items.STRING, 4, Items.CHEST, 1,
                    Items.IRON_INGOT, 8);
        }
        // A crossbow from iron and string.
        add(out, "minecraft", "crossbow", Items.IRON_PICKAXE,
                Items.IRON_INGOT, 2, Items.STRING, 2);

        // The vanilla crossbow entry just above is added whether or not any mod is loaded, so the
        // list is never empty.
        if (ZenteTraIntegrations.loaded("farmersdelight")) {
            final String fd = "farmersdelight";
            // The cook's knives, each from its obvious material; the
            // netherite one is upgraded from a diamond knife.
            add(out, fd, "flint_knife", Items.STONE_PICKAXE,
                    Items.FLINT, 1);
            add(out, fd, "iron_knife", Items.IRON_PICKAXE,
                    Items.IRON_INGOT, 1);
            add(out, fd, "golden_knife", Items.IRON_PICKAXE,
                    Items.GOLD_INGOT, 1);
            add(out, fd, "diamond_knife", Items.DIAMOND_PICKAXE,
                    Items.DIAMOND, 1);
            // The diamond knife is looked up first because it is itself a material of the
            // netherite knife; if it were missing, the map would hold `AIR` as a material.
            final Item diamondKnife = get(fd, "diamond_knife");
            if (diamondKnife != Items.AIR) {
                // This entry needs three different materials, each with a count of 1.
                add(out, fd, "netherite_knife", Items.NETHERITE_PICKAXE,
                        diamondKnife, 1,
                        Items.NETHERITE_INGOT, 1,
                        Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 1);
            }
        }

        // Vanilla Delight: a copper knife.
        if (ZenteTraIntegrations.loaded("vanilladelight")) {
            // Every material count here is 1, so the copper knife is among the cheapest entries.
            add(out, "vanilladelight", "copper_knife",
                    Items.STONE_PICKAXE, Items.COPPER_INGOT, 1);
        }

        // Expanded Delight: the crushing mallet, also made for a kitchen
        // whose cooks have none (see malletForCooks).
        if (ZenteTraIntegrations.loaded("expandeddelight")) {
            // `malletForCooks` finds this entry by its item; if the mod is absent, that pass finds
            // no entry and does nothing.
            add(out, "expandeddelight", "crushing_mallet",
                    Items.STONE_PICKAXE, Items.COBBLESTONE, 1);
        }

        // Copper backport: copper tools and armor.
        if (ZenteTraIntegrations.loaded("leafscopperbackport")) {
            final String c = "leafscopperbackport";
            // Each copper tool or armor piece borrows the order level of its stone or leather
            // counterpart.
            add(out, c, "copper_pickaxe", Items.STONE_PICKAXE, Items.COPPER_INGOT, 3);
            add(out, c, "copper_axe", Items.STONE_AXE, Items.COPPER_INGOT, 3);
            add(out, c, "copper_hoe", Items.STONE_HOE, Items.COPPER_INGOT, 2);
            add(out, c, "copper_sword", Items.STONE_SWORD, Items.COPPER_INGOT, 2);
            add(out, c, "copper_armor_helmet", Items.LEATHER_HELMET, Items.COPPER_INGOT, 5);
            add(out, c, "copper_armor_chestplate", Items.LEATHER_CHESTPLATE, Items.COPPER_INGOT, 8);
            add(out, c, "copper_armor_leggings", Items.LEATHER_LEGGINGS, Items.COPPER_INGOT, 7);
            add(out, c, "copper_armor_boots", Items.LEATHER_BOOTS, Items.COPPER_INGOT, 4);
        }
        // Stored in the static cache, which later calls return without rebuilding it.
        entries = out;
        return entries;
    }

    /**
     * The product rows for the Blacksmith settings: mod, item path, row id
     * and display name.
     */
    public static final String[][] ORDER_PRODUCT_ROWS = {
            {"minecraft", "crossbow", "crossbow", "Crossbow"},
            {"farmersdelight", "flint_knife", "flint_knife", "Flint Knife"},
            {"farmersdelight", "iron_knife", "iron_knife", "Iron Knife"},
            {"farmersdelight", "golden_knife", "golden_knife", "Golden Knife"},
            {"farmersdelight", "diamond_knife", "diamond_knife", "Diamond Knife"},
            {"farmersdelight", "netherite_knife", "netherite_knife", "Netherite Knife"},
            {"leafscopperbackport", "copper_pickaxe", "copper_pickaxe", "Copper Pickaxe"},
            {"leafscopperbackport", "copper_axe", "copper_axe", "Copper Axe"},
            {"leafscopperbackport", "copper_hoe", "copper_hoe", "Copper Hoe"},
            {"leafscopperbackport", "copper_sword", "copper_sword", "Copper Sword"},
            {"sophisticatedbackpacks", "backpack", "leather_backpack", "Leather Backpack"},
            {"sophisticatedbackpacks", "copper_backpack", "copper_backpack", "Copper Backpack"},
            {"sophisticatedbackpacks", "iron_backpack", "iron_backpack", "Iron Backpack"},
    };

    /** Product rows that are off by default. */
    private static final java.util.Set<String> OFF =
            java.util.Set.of("golden_knife", "diamond_knife", "netherite_knife");

    /** Default allow state for a crafted-product settings row id. */
    public static boolean onByDefault(final String id) {
        // Any id not listed in `OFF` is allowed by default, including ids that match no row.
        return !OFF.contains(id);
    }

    /**
     * The settings row id for a crafted item: its path, with the plain
     * backpack reported as leather_backpack.
     */
    static String productId(final Item item) {
        // The row id is the registry path alone, without the namespace; so
        // `vanilladelight:copper_knife` gives `copper_knife`.
        String p = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(item).getPath();
        // Matches the `leather_backpack` row id in `ORDER_PRODUCT_ROWS`, whose item path is plain
        // `backpack`.
        return p.equals("backpack") ? "leather_backpack" : p;
    }

    /** May {@code smith} make this? Its products setting decides; with no
     *  settings it may, and if the settings fail, the default applies. */
    static boolean allows(final NpcEntity smith, final Item item) {
        // Library and linkage failures are caught as well as runtime errors, so a settings schema
        // that cannot load still gives an answer.
        try {
            var s = ProfessionSettings.of(smith, BlacksmithSettingsSchema.SCHEMA);
            // With no settings object for this smith, every product is allowed, even one that is
            // off by default.
            return s == null || s.isAllowed("products", productId(item));
        } catch (RuntimeException | LinkageError err) {
            return onByDefault(productId(item));
        }
    }

    /**
     * Finds the entry by comparing item identity, one by one in list order; it returns null for
     * any item that is not in the list, including `AIR`.
     */
    private static Entry entry(final Item item) {
        for (final Entry e : entries()) {
            if (e.item() == item) {
                return e;
            }
        }
        return null;
    }

    /**
     * If the config cannot be read, everything in this class is treated as switched off.
     */
    public static boolean on() {
        try {
            return net.zentetra.integrations.Config.on(
                    net.zentetra.integrations.Config.FORGE_ORDERS_ON);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /**
     * Public check for whether an item belongs to this class; it is false while the switch is off,
     * even for listed items.
     */
    public static boolean isOurs(final Item item) {
        return item != null && on() && entry(item) != null;
    }

    /** The items added to the order picker's craftable list. */
    public static List<Item> items() {
        // Always returns a new list: empty when switched off, otherwise the entries' items in the
        // order they were built.
        final List<Item> out = new ArrayList<>();
        if (!on()) {
            return out;
        }
        for (final Entry e : entries()) {
            out.add(e.item());
        }
        return out;
    }

    /**
     * The order shape for an added item: batch 1, its recipe, and the level
     * borrowed from the level-like vanilla item.
     */
    public static BlacksmithActivity.OrderInfo orderInfo(final Item item) {
        // Null tells the caller the item is not handled here, either because the switch is off or
        // because the item is not listed.
        if (!on()) {
            return null;
        }
        final Entry e = entry(item);
        if (e == null) {
            return null;
        }
        // If the vanilla item has no order info, or looking it up fails, the order level stays at
        // 0.
        int level = 0;
        try {
            final var like = BlacksmithActivity.orderInfo(e.levelLike());
            if (like != null) {
                level = like.level();
            }
        } catch (RuntimeException | LinkageError ex) {
            // No borrowed level: stay at 0.
        }
        // The cost map is copied, so a caller that changes the order's materials cannot change the
        // cached entry.
        return new BlacksmithActivity.OrderInfo(1,
                new java.util.LinkedHashMap<>(e.cost()), level, false);
    }

    /**
     * This tick's turn: per village, let a Blacksmith take the materials
     * from the Storage chests and MAKE one ordered added item
     * ({@link StockReserves}); with no such order, the support passes run.
     */
    public static void tick(final MinecraftServer server) {
        // Nothing is read from the world when the switch is off.
        if (!on() || entries().isEmpty()) {
            return;
        }
        // One reserves book is shared by every village during this tick.
        final StockReserves book = StockReserves.get(server);
        for (final VillageManager mgr : VillageManagerRegistry.get(server).all()) {
            try {
                // Each village runs inside its own try block, so a failure in one village does not
                // stop the rest of the loop.
                village(book, mgr);
            } catch (RuntimeException | LinkageError ignored) {
                // One village's order never stops the next.
            }
        }
    }

    private static void village(final StockReserves book,
            final VillageManager mgr) {
        // Only a server level has Storage containers to read and sound to play.
        if (!(mgr.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Collected once, shared by the order pass and the support passes.
        List<NpcEntity> smiths = null;
        // Adult, living Blacksmiths only; the list is created only when the first one is found.
        for (final VillagerModel m : mgr.getVillagers()) {
            final NpcEntity n = m.puppet();
            if (n != null && n.isAlive() && !n.isBaby()
                    && n.getProfession() == Profession.BLACKSMITH) {
                if (smiths == null) {
                    smiths = new ArrayList<>();
                }
                smiths.add(n);
            }
        }
        // A village with no Blacksmith skips the order pass and all support passes.
        if (smiths == null) {
            return;
        }
        // The first Blacksmith's UUID is used both to read the wants and to record what was made,
        // even when a different Blacksmith does the crafting.
        final NpcEntity first = smiths.get(0);
        // Left null until a want actually needs Storage; the support passes receive it too, and
        // load it themselves if it is still null.
        List<StorageInventory> boxes = null;
        for (final StockReserves.Want w : book.wants(mgr, level,
                Profession.BLACKSMITH, first.getUUID())) {
            final Entry e = entry(w.item());
            // Wants for items not in the list, or for zero or fewer units, are left to other code.
            if (e == null || w.units() <= 0) {
                continue;
            }
            NpcEntity smith = null;
            // The first Blacksmith whose settings allow this product does the work; the others are
            // not asked.
            for (final NpcEntity n : smiths) {
                if (allows(n, e.item())) {
                    smith = n;
                    break;
                }
            }
            if (smith == null) {
                // Every Blacksmith has this off: leave the order open.
                continue;
            }
            if (boxes == null) {
                boxes = boxes(level, mgr);
            }
            // With no Storage reachable, this ends the whole village turn, support passes
            // included, because `boxes` returns an empty list while any storage block is unloaded.
            if (boxes.isEmpty()) {
                return;
            }
            // The cost may differ from the entry's own: a tripwire hook can replace an iron ingot,
            // and planks can replace chests.
            final var cost = costFor(boxes, mgr, e);
            // A want that cannot be paid for is skipped, and the loop moves on to the next want.
            if (!afford(boxes, mgr, cost)) {
                continue;
            }
            // The materials are removed before the item is inserted, so the new item can use the
            // space they free up.
            final List<ItemStack> taken = takeAll(boxes, mgr, cost);
            final ItemStack made = VillageItemOwnership.produce(
                    new ItemStack(e.item()), mgr);
            final String name = made.getHoverName().getString();
            // If the product does not fit, the materials are put back and the turn ends, so
            // nothing is lost except any material that no longer fits either.
            if (!put(boxes, made)) {
                for (final ItemStack t : taken) {
                    put(boxes, t); // no room: give the materials back
                }
                return;
            }
            // One unit is recorded against the want's row, and then as delivered to the village.
            book.onMade(mgr.getVillageId(), w.row(), first.getUUID(),
                    e.item(), 1);
            book.onDelivered(mgr, level, e.item(), 1);
            level.playSound(null, smith.blockPosition(),
                    SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.5f, 1.1f);
            smith.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
            // The article depends only on an upper-case first vowel. The chest note appears when
            // `costFor` paid with planks: for a backpack with no chest in Storage, the cost has
            // CHEST=0 while the entry has 1, so 0 < 1.
            diary(mgr, smith, "ORDER made "
                    + (("AEIOU".indexOf(name.charAt(0)) >= 0) ? "an " : "a ")
                    + name
                    + " into Storage (Integrations: an ordered modded item)"
                    + (cost.getOrDefault(Items.CHEST, 0)
                            < e.cost().getOrDefault(Items.CHEST, 0)
                            ? ", making the chest from planks" : ""));
            // Making one ordered item ends this village's turn.
            return;
        }
        // Fixed priority order: crossbow, then knife, then mallet; each pass returns true only
        // when it made something.
        if (crossbowForArchers(mgr, level, smiths, boxes)) {
            return;
        }
        if (knifeForCooks(mgr, level, smiths, boxes)) {
            return;
        }
        malletForCooks(mgr, level, smiths, boxes); // only if nothing else was made
    }

    /**
     * Expanded Delight support pass: a kitchen whose working cooks have no
     * crushing_mallet, with none usable in Storage, gets one MADE.
     */
    private static void malletForCooks(final VillageManager mgr,
            final ServerLevel level, final List<NpcEntity> smiths,
            List<StorageInventory> boxes) {
        // The tool key passed to `AddonRecipes` and `CookKit` to mean the crushing mallet.
        final int mallet = net.zentetra.integrations.compat.food.AddonRecipes.MALLET; // the crushing mallet's tool key
        // If no known recipe uses the mallet, the pass stops before looking at any cook.
        if (!net.zentetra.integrations.compat.food.AddonRecipes.usesTool(mallet)) {
            return;
        }
        // Null when Expanded Delight is absent, because `get` then returns `AIR` and no entry has
        // `AIR` as its item.
        final Entry e = entry(get("expandeddelight", "crushing_mallet"));
        if (e == null) {
            return;
        }
        final net.zentetra.integrations.compat.food.CookKit.Kit kit =
                net.zentetra.integrations.compat.food.CookKit.stations(mgr);
        // A kitchen with no boards does not count as a kitchen yet, so nothing is made for it.
        if (kit == null || kit.boards().isEmpty()) {
            return; // no kitchen yet
        }
        // Becomes true once a working adult Cook without a mallet is seen; finding any cook that
        // holds one ends the pass at once.
        boolean cook = false;
        for (final VillagerModel m : mgr.getVillagers()) {
            final NpcEntity n = m.puppet();
            if (n != null && n.isAlive() && !n.isBaby()
                    && n.getProfession() == Profession.COOK
                    && CookSettings.of(n).works()) {
                // A slot index of 0 or more means this cook already has a mallet.
                if (net.zentetra.integrations.compat.food.CookKit
                        .toolSlot(n, mallet) >= 0) {
                    return; // a mallet is already out there
                }
                cook = true;
            }
        }
        // If no working cook exists, no mallet is made, even though the kitchen exists.
        if (!cook) {
            return;
        }
        // Storage is loaded only now, after the cheaper checks on the cooks have passed.
        if (boxes == null) {
            boxes = boxes(level, mgr);
        }
        if (boxes.isEmpty()) {
            return;
        }
        // One already in Storage: do not make a second.
        for (final StorageInventory c : boxes) {
            for (int i = 0; i < c.size(); i++) {
                final ItemStack s = c.peek(i);
                if (net.zentetra.integrations.compat.food.CookKit
                        .isTool(s, mallet) && usable(s, mgr)) {
                    return;
                }
            }
        }
        // The first smith that is working, allowed to make mallets, and has materials in Storage
        // makes it; unlike the order pass, the `work_enabled` setting is checked here.
        for (final NpcEntity smith : smiths) {
            final var set = ProfessionSettings.of(smith,
                    BlacksmithSettingsSchema.SCHEMA);
            if (!set.getBool("work_enabled") || !allows(smith, e.item())
                    || !afford(boxes, mgr, e.cost())) {
                continue;
            }
            // The same take, produce and insert steps as the order pass, with the materials given
            // back when the mallet does not fit.
            final List<ItemStack> taken = takeAll(boxes, mgr, e.cost());
            final ItemStack made = VillageItemOwnership.produce(
                    new ItemStack(e.item()), mgr);
            if (!put(boxes, made)) {
                for (final ItemStack t : taken) {
                    put(boxes, t);
                }
                return;
            }
            level.playSound(null, smith.blockPosition(),
                    SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.5f, 1.1f);
            smith.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
            // The log line always says "a", whatever the item's name.
            diary(mgr, smith, "SMITH made a " + made.getHoverName().getString()
                    + " into Storage for the Kitchen");
            return;
        }
    }

    /** The cook's knives, best first, as the Blacksmith checks them under
     *  the best-material and save-reserve settings. */
    private static final String[] KNIVES_BEST_FIRST = {
            "netherite_knife", "diamond_knife", "iron_knife",
            "vanilladelight:copper_knife", "flint_knife", "golden_knife"};

    /** The Archer settings row whose option 1 asks for a crossbow. */
    private static final String WEAPON_ROW =
            "additions.archer_weapon";

    /**
     * Knife pass: a working cook with no knife, or one with under a tenth of
     * its uses left, needs one; when Storage holds fewer usable knives than
     * that, the village MAKES one.
     */
    private static boolean knifeForCooks(final VillageManager mgr,
            final ServerLevel level, final List<NpcEntity> smiths,
            List<StorageInventory> boxes) {
        // Every knife in the ladder except the copper one needs Farmer's Delight, so without it
        // the pass does nothing.
        if (!ZenteTraIntegrations.loaded("farmersdelight")) {
            return false;
        }
        final var kit = net.zentetra.integrations.compat.food.CookKit
                .stations(mgr);
        if (kit == null || kit.boards().isEmpty()) {
            return false;
        }
        // `need` holds the cooks who need a knife; `none` remembers whether any of them has no
        // knife at all, which matters for the focus setting below.
        final List<NpcEntity> need = new ArrayList<>();
        boolean none = false; // a cook with no knife at all
        for (final VillagerModel m : mgr.getVillagers()) {
            final NpcEntity n = m.puppet();
            if (n == null || !n.isAlive() || n.isBaby()
                    || n.getProfession() != Profession.COOK
                    || !CookSettings.of(n).works()) {
                continue;
            }
            // A negative slot index means the cook has no knife slot, which counts the same as an
            // empty knife.
            final int slot = net.zentetra.integrations.compat.food.CookKit
                    .knifeSlot(n);
            final ItemStack k = slot < 0
                    ? ItemStack.EMPTY : n.getInventory().getSlot(slot);
            // The worn test multiplies the remaining uses by 10 to avoid a division: with max 250
            // and damage 230, 20 uses are left, 20*10=200 < 250, so the knife is worn. With 25
            // left, 250 is not < 250, so it is not.
            if (k.isEmpty()) {
                need.add(n);
                none = true;
            } else if (k.isDamageableItem()
                    && (k.getMaxDamage() - k.getDamageValue())
                    * 10 < k.getMaxDamage()) {
                need.add(n); // under a tenth of its uses left
            }
        }
        // If no cook needs a knife, the pass returns false and the mallet pass runs.
        if (need.isEmpty()) {
            return false;
        }
        if (boxes == null) {
            boxes = boxes(level, mgr);
        }
        if (boxes.isEmpty()) {
            return false;
        }
        // Spare knives are counted only if the first needy cook's `allowed` check accepts them, so
        // a knife that cook may not use does not lower the need.
        int spare = 0;
        for (final StorageInventory c : boxes) {
            for (int i = 0; i < c.size(); i++) {
                final ItemStack s = c.peek(i);
                if (net.zentetra.integrations.compat.food.CookKit
                        .isKnife(s) && usable(s, mgr)
                        && net.zentetra.integrations.compat.food.CookKit
                                .allowed(need.get(0), s.getItem())) {
                    spare += s.getCount();
                }
            }
        }
        // One usable knife per needy cook is enough; with 2 cooks needing one and 1 knife in
        // Storage, a knife is made.
        if (spare >= need.size()) {
            return false; // enough knives in Storage already
        }
        // Smiths are tried in order; the first one that makes a knife ends the pass.
        for (final NpcEntity smith : smiths) {
            final var set = ProfessionSettings.of(smith,
                    BlacksmithSettingsSchema.SCHEMA);
            if (!set.getBool("work_enabled")) {
                continue; // this smith is off the bench
            }
            // With focus 2, a smith only makes a knife for a cook with none,
            // never to replace a worn one.
            if (!none && set.getInt("focus") == 2) {
                continue;
            }
            // Walk the ladder best first and forge the best knife the
            // settings allow and a cook may use.
            final int best = set.getInt("best_material");
            final int save = set.getInt("save_materials");
            for (final String path : KNIVES_BEST_FIRST) {
                // A path with a colon is `namespace:path`; a path without one is a Farmer's
                // Delight item.
                final Entry e = entry(path.contains(":")
                        ? get(path.substring(0, path.indexOf(':')),
                                path.substring(path.indexOf(':') + 1))
                        : get("farmersdelight", path));
                // The knife must be installed, allowed for this smith, and allowed for the first
                // cook who needs one.
                if (e == null || !allows(smith, e.item())
                        || !net.zentetra.integrations.compat.food.CookKit
                                .allowed(need.get(0), e.item())) {
                    continue;
                }
                // The golden knife falls to the default, tier 1, the same as iron; the copper
                // knife is tier 0, the same as flint.
                final int tier = switch (path) {
                    case "flint_knife", "vanilladelight:copper_knife" -> 0;
                    case "iron_knife" -> 1;
                    case "diamond_knife" -> 2;
                    case "netherite_knife" -> 3;
                    default -> 1;
                };
                // With `best` 1, the netherite knife (tier 3) and diamond knife (tier 2) are
                // passed over, and the ladder continues to the iron knife.
                if (tier > best || !afford(boxes, mgr, e.cost())) {
                    continue;
                }
                // Hold the craft back at the save reserve: an iron/diamond knife
                // must not dip below the materials the setting keeps untouched.
                if (path.equals("iron_knife") && count(boxes, mgr,
                        Items.IRON_INGOT) - 1
                        < BlacksmithSettingsSchema.ironReserve(save)) {
                    // For example, with 5 iron ingots and a reserve of 4: 5-1 = 4 is not below 4,
                    // so the iron knife is made; with 4 ingots, 3 < 4, and the ladder moves on.
                    continue;
                }
                // The diamond reserve rule works the same way, checking the diamond count minus
                // one.
                if (path.equals("diamond_knife") && count(boxes, mgr,
                        Items.DIAMOND) - 1
                        < BlacksmithSettingsSchema.diamondReserve(save)) {
                    continue;
                }
                final List<ItemStack> taken = takeAll(boxes, mgr, e.cost());
                final ItemStack made = VillageItemOwnership.produce(
                        new ItemStack(e.item()), mgr);
                final String name = made.getHoverName().getString();
                if (!put(boxes, made)) {
                    for (final ItemStack t : taken) {
                        put(boxes, t);
                    }
                    // Returning false here means the mallet pass still runs this tick, even though
                    // the materials were just put back.
                    return false;
                }
                level.playSound(null, smith.blockPosition(),
                        SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.5f, 1.1f);
                smith.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
                // The diary line records how many cooks need a knife and the spare count that was
                // compared against it.
                diary(mgr, smith, "SMITH made a " + name
                        + " into Storage for a Cook ("
                        + need.size() + " need one, " + spare
                        + " in Storage)");
                return true;
            }
        }
        return false;
    }

    /** The order materials: a crossbow uses a tripwire hook from Storage in
     *  place of one iron ingot, and missing chests may come from planks. */
    private static java.util.Map<Item, Integer> costFor(
            final List<StorageInventory> boxes, final VillageManager mgr,
            final Entry e) {
        // Changes are made on a copy, never on the cached entry's map.
        final var m = new java.util.LinkedHashMap<>(e.cost());
        // The crossbow cost {IRON_INGOT=2, STRING=2} becomes {IRON_INGOT=1, STRING=2,
        // TRIPWIRE_HOOK=1} when Storage holds a usable hook; `Math.max` keeps the ingot count from
        // going below zero.
        if (e.item() == Items.CROSSBOW
                && count(boxes, mgr, Items.TRIPWIRE_HOOK) >= 1) {
            // With a hook on hand, it stands in for one iron ingot.
            m.put(Items.IRON_INGOT, Math.max(
                    0, m.getOrDefault(Items.IRON_INGOT, 0) - 1));
            m.put(Items.TRIPWIRE_HOOK, 1);
        }
        // Runs on every cost; it changes nothing unless the cost includes chests.
        chestsFromPlanks(boxes, mgr, m);
        return m;
    }

    /**
     * When Storage lacks the chests a cost needs but holds enough planks
     * (8 per missing chest), the missing chests are paid in planks instead,
     * largest piles first.
     */
    private static void chestsFromPlanks(final List<StorageInventory> boxes,
            final VillageManager mgr, final java.util.Map<Item, Integer> m) {
        // Costs that include no chest are left as they are.
        final int need = m.getOrDefault(Items.CHEST, 0);
        if (need <= 0) {
            return;
        }
        // Only chests the village may use as material count toward `have`.
        final int have = count(boxes, mgr, Items.CHEST);
        if (have >= need) {
            return;
        }
        // 8 planks per missing chest: needing 3 chests and having 1 asks for 16 planks.
        int planks = (need - have) * 8;
        // Totals per plank type, in the order the types were first found in Storage.
        final var held = new java.util.LinkedHashMap<Item, Integer>();
        for (final StorageInventory c : boxes) {
            for (int i = 0; i < c.size(); i++) {
                final ItemStack s = c.peek(i);
                if (s.is(net.minecraft.tags.ItemTags.PLANKS)
                        && usable(s, mgr)) {
                    held.merge(s.getItem(), s.getCount(), Integer::sum);
                }
            }
        }
        int total = 0;
        for (final int n : held.values()) {
            total += n;
        }
        // If the planks cannot cover every missing chest, the cost is left unchanged and `afford`
        // will then fail on the chest count.
        if (total < planks) {
            return; // not enough planks either
        }
        // The chests that are on hand are still used, and only the shortfall is paid in planks.
        if (have > 0) {
            m.put(Items.CHEST, have); // use the chests there are
        } else {
            m.remove(Items.CHEST);
        }
        final List<java.util.Map.Entry<Item, Integer>> piles =
                new ArrayList<>(held.entrySet());
        // Largest pile first; `List.sort` is stable, so piles of equal size keep the order they
        // were found in. Example: for 8 planks with spruce 6 and oak 5, 6 spruce then 2 oak are
        // taken.
        piles.sort((a, b) -> b.getValue() - a.getValue());
        for (final var p : piles) {
            if (planks <= 0) {
                break;
            }
            final int use = Math.min(planks, p.getValue());
            // Merged with `sum`, so a plank type already in the cost keeps its existing count and
            // gets the new planks added on top.
            m.merge(p.getKey(), use, Integer::sum);
            planks -= use;
        }
    }

    /**
     * Archer weapon pass: when the village holds fewer crossbows than there
     * are Archers who prefer one, a Blacksmith MAKES one into Storage.
     */
    private static boolean crossbowForArchers(final VillageManager mgr,
            final ServerLevel level, final List<NpcEntity> smiths,
            List<StorageInventory> boxes) {
        // The crossbow entry does not depend on any mod, so this pass can run in every world where
        // the switch is on.
        final Entry e = entry(Items.CROSSBOW);
        if (e == null) {
            return false;
        }
        // All living Archers are counted, babies included; `own` counts crossbows in main hands
        // and in the first 27 inventory slots, one per slot.
        int want = 0;
        int own = 0; // crossbows held, carried or stored
        for (final VillagerModel m : mgr.getVillagers()) {
            final NpcEntity n = m.puppet();
            if (n == null || !n.isAlive()
                    || n.getProfession() != Profession.ARCHER) {
                continue;
            }
            if (prefersCrossbow(n)) {
                want++;
            }
            if (n.getMainHandItem().is(Items.CROSSBOW)) {
                own++;
            }
            final var inv = n.getInventory();
            if (inv != null) {
                // Each matching slot adds 1, however many are stacked in it.
                for (int i = 0; i < 27; i++) {
                    if (inv.getSlot(i).is(Items.CROSSBOW)) {
                        own++;
                    }
                }
            }
        }
        // If no Archer prefers a crossbow, Storage is not loaded at all.
        if (want == 0) {
            return false;
        }
        if (boxes == null) {
            boxes = boxes(level, mgr);
        }
        if (boxes.isEmpty()) {
            return false;
        }
        // Usable crossbows in Storage are added on top of the ones the Archers already hold.
        own += count(boxes, mgr, Items.CROSSBOW);
        if (own >= want) {
            return false; // enough crossbows already
        }
        // This pass checks only the product setting; it does not check `work_enabled`.
        NpcEntity smith = null;
        for (final NpcEntity n : smiths) {
            if (allows(n, Items.CROSSBOW)) {
                smith = n;
                break;
            }
        }
        if (smith == null) {
            return false;
        }
        // The same substitutions as the order pass, so a hook in Storage can lower the iron
        // needed.
        final var cost = costFor(boxes, mgr, e);
        if (!afford(boxes, mgr, cost)) {
            return false;
        }
        final List<ItemStack> taken = takeAll(boxes, mgr, cost);
        final ItemStack made = VillageItemOwnership.produce(
                new ItemStack(Items.CROSSBOW), mgr);
        if (!put(boxes, made)) {
            for (final ItemStack t : taken) {
                put(boxes, t); // no room out: give the materials back
            }
            // Returning false lets the knife and mallet passes try this tick.
            return false;
        }
        level.playSound(null, smith.blockPosition(),
                SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.5f, 1.1f);
        smith.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        // `own` in the message includes the crossbows counted in Storage.
        diary(mgr, smith, "SMITH made a crossbow into Storage for an "
                + "Archer who prefers one (" + want + " want one, the "
                + "village had " + own + ")");
        return true;
    }

    /** Has this Archer set additions.archer_weapon to crossbow (option 1)?
     *  An Archer whose schema has no such row does not. */
    private static boolean prefersCrossbow(final NpcEntity archer) {
        // Any lookup failure, or a schema that has no weapon row, means the Archer does not prefer
        // a crossbow.
        try {
            final SettingsSchema schema =
                    SettingsSchemaRegistry.forProfession(
                            archer.getProfession()).orElse(null);
            if (schema == null
                    || schema.findRow(
                            WEAPON_ROW).isEmpty()) {
                return false;
            }
            // Only option 1 counts as preferring a crossbow; any other value does not.
            return ProfessionSettings
                    .of(archer, schema)
                    .getInt(WEAPON_ROW)
                    == 1;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /**
     * Collects a deduplicated list of inventories from every valid Storage building; two positions
     * whose inventories share a `key()` count only once.
     */
    private static List<StorageInventory> boxes(final ServerLevel level,
            final VillageManager mgr) {
        final List<StorageInventory> out = new ArrayList<>();
        final java.util.Set<Object> seen = new java.util.HashSet<>();
        for (final Building b : mgr.getBuildings()) {
            if (!(b instanceof StorageBuilding) || !b.isValid()) {
                continue;
            }
            for (final BlockPos pos : b.getFunctionalBlocks()) {
                // A single unloaded block makes the whole result empty, so a pass never works from
                // only part of Storage.
                if (!level.isLoaded(pos)) {
                    return List.of(); // try again next tick
                }
                final StorageInventory inv = StorageContainers.inventory(level, pos);
                if (inv != null && seen.add(inv.key())) {
                    out.add(inv);
                }
            }
        }
        return out;
    }

    /**
     * A failure in the ownership check counts as not usable, so that stack is never spent or
     * counted.
     */
    private static boolean usable(final ItemStack s, final VillageManager mgr) {
        try {
            return VillageItemOwnership.mayUseAsMaterial(s, mgr);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /**
     * Adds up stack sizes across every container, but only for stacks the village may use.
     */
    private static int count(final List<StorageInventory> boxes,
            final VillageManager mgr, final Item item) {
        int n = 0;
        for (final StorageInventory c : boxes) {
            for (int i = 0; i < c.size(); i++) {
                final ItemStack s = c.peek(i);
                if (s.is(item) && usable(s, mgr)) {
                    n += s.getCount();
                }
            }
        }
        return n;
    }

    /**
     * Each material is checked against its own count; the cost maps built here never list the same
     * item twice.
     */
    private static boolean afford(final List<StorageInventory> boxes,
            final VillageManager mgr, final java.util.Map<Item, Integer> cost) {
        for (final var c : cost.entrySet()) {
            if (count(boxes, mgr, c.getKey()) < c.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callers check `afford` first, so each material is taken in full; every stack removed is
     * returned, so the materials can be put back if needed.
     */
    private static List<ItemStack> takeAll(final List<StorageInventory> boxes,
            final VillageManager mgr, final java.util.Map<Item, Integer> cost) {
        final List<ItemStack> out = new ArrayList<>();
        for (final var c : cost.entrySet()) {
            take(boxes, mgr, c.getKey(), c.getValue(), out);
        }
        return out;
    }

    /**
     * Takes from slots in order until `n` are gone. For example, with slots holding 3 and 5 and
     * `n=4`, it takes 3 from the first, then 1 from the second.
     */
    private static void take(final List<StorageInventory> boxes,
            final VillageManager mgr, final Item item, final int n,
            final List<ItemStack> taken) {
        int left = n;
        for (final StorageInventory c : boxes) {
            for (int i = 0; i < c.size() && left > 0; i++) {
                final ItemStack s = c.peek(i);
                if (s.is(item) && usable(s, mgr)) {
                    // `c.take` may hand back fewer than `left`; only the amount actually taken is
                    // subtracted.
                    final ItemStack t = c.take(i, left);
                    left -= t.getCount();
                    if (!t.isEmpty()) {
                        taken.add(t);
                    }
                }
            }
            if (left <= 0) {
                return;
            }
        }
    }

    /**
     * The stack is copied first; whatever a container does not accept is passed on to the next
     * container, and it returns true only when the whole stack has been placed.
     */
    private static boolean put(final List<StorageInventory> boxes,
            final ItemStack stack) {
        ItemStack s = stack.copy();
        for (final StorageInventory c : boxes) {
            try {
                // If a container throws, `s` keeps the remainder from before the attempt, and the
                // next container is tried with it.
                s = c.insert(s, false);
            } catch (RuntimeException ignored) {
                // a container that refuses the insert is skipped
            }
            if (s.isEmpty()) {
                return true;
            }
        }
        return s.isEmpty();
    }

    /**
     * Writes a timestamped line to the villager's diary, found through the manager by the NPC id;
     * the line is skipped if there is no model or the NPC is not on a server level.
     */
    private static void diary(final VillageManager mgr, final NpcEntity npc,
            final String what) {
        try {
            final VillagerModel m = mgr.getModel(npc.getNpcId());
            if (m != null && npc.level() instanceof ServerLevel sl) {
                m.brain().diary().log(VillagerDiary.ts(sl) + " " + what);
            }
        } catch (RuntimeException | LinkageError ignored) {
            // a diary miss is not worth a stopped order
        }
    }

    /**
     * Null until the first `entries()` call, then it holds the list for the rest of the run.
     */
    private static List<Entry> entries;
}
