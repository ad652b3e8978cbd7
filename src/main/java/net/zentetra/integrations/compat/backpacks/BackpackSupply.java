/*
 * Equips courier villagers with better backpacks from their village's storage, and has a
 * blacksmith make backpacks from stored materials. pickup and smith are both server-wide entry
 * points that visit every village and swallow failures per village. Neither does anything unless
 * the backpack compat is on and the backpack items are registered. A stack's tier, 1 to 3, comes
 * from its slot count, and only stacks bound to the village count as its stock. Storage is
 * gathered afresh on every call by boxes, and all item moves go through the count, take and put
 * helpers, which change the storage inventories directly.
 */
package net.zentetra.integrations.compat.backpacks;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillageManagerRegistry;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.VillagerDiary;
import com.alex.test.village.building.Building;
import com.alex.test.village.building.StorageBuilding;
import com.alex.test.village.building.StorageContainers;
import com.alex.test.village.building.StorageInventory;
import com.alex.test.village.tokens.VillageItemOwnership;
import com.alex.test.village.tokens.VillageTokenBinding;
import com.alex.test.village.villagers.core.Profession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.Config;

/**
 * Gearing the Courier with Sophisticated Backpacks from the village's own
 * storage.
 *
 * <ul>
 *   <li>A courier standing near storage swaps its backpack for the best
 *       better one the village owns there, and puts the old one back.</li>
 *   <li>The village's blacksmith makes backpacks from owned materials while a
 *       courier still lacks a top-tier one: Iron Backpack from a Copper
 *       Backpack and 4 iron ingots or a Leather Backpack and 8 iron ingots,
 *       Copper Backpack from a Leather Backpack and 8 copper ingots, and a
 *       Leather Backpack from 4 leather, 4 string and a chest (or 8 planks).</li>
 * </ul>
 */
public final class BackpackSupply {

    private BackpackSupply() {}

    /** Item ids and display names by tier 1..3; index 0 is no backpack. */
    private static final String[] IDS   = {"", "backpack", "copper_backpack", "iron_backpack"};
    private static final String[] NAMES = {"", "Leather Backpack", "Copper Backpack", "Iron Backpack"};
    /**
     * TOP is the highest tier: pickup skips couriers already at it, and smith treats them as
     * satisfied.
     */
    private static final int TOP = 3;

    /**
     * A lazily filled cache of the registered items, indexed like IDS; it stays null until every
     * tier resolves.
     */
    private static Item[] items;

    private static Item item(int tier) {
        if (items == null) {
            Item[] out = new Item[IDS.length];
            for (int t = 1; t < IDS.length; t++) {
                Item it = BuiltInRegistries.ITEM.get(
                        ResourceLocation.fromNamespaceAndPath("sophisticatedbackpacks", IDS[t]));
                // If any tier is missing, the method returns null and nothing is cached, so the
                // registry is checked again on the next call; callers test item(1) for this.
                if (it == Items.AIR) return null;   // item not registered
                out[t] = it;
            }
            items = out;
        }
        // The tier must be 1 to 3 here, because index 0 is always null.
        return items[tier];
    }

    /**
     * Maps the slot count reported by tierSlots to a tier: 3 gives 1, 6 gives 2, 9 gives 3, and
     * any other count gives 0, which is treated as no backpack.
     */
    static int tier(ItemStack s) {
        return switch (CourierBackpacks.tierSlots(s)) {
            case 3 -> 1;
            case 6 -> 2;
            case 9 -> 3;
            default -> 0;
        };
    }

    /**
     * Lets each courier near the village's storage trade up to the best better
     * backpack the village owns there, putting the old one back.
     */
    public static void pickup(MinecraftServer server) {
        // Nothing to do without the backpack items.
        if (!CourierBackpacks.on() || item(1) == null) return;
        for (VillageManager mgr : VillageManagerRegistry.get(server).all()) {
            // A failure in one village is ignored so the other villages are still processed.
            try { pickup(mgr); } catch (RuntimeException | LinkageError ignored) {}
        }
    }

    private static void pickup(VillageManager mgr) {
        if (!(mgr.getLevel() instanceof ServerLevel level)) return;
        List<NpcEntity> couriers = new ArrayList<>();
        for (VillagerModel m : mgr.getVillagers()) {
            NpcEntity n = m.puppet();
            // Only live adult couriers below the top tier can trade up.
            if (n != null && n.isAlive() && !n.isBaby() && CourierBackpacks.isCourier(n)
                    && tier(CourierBackpacks.worn(n)) < TOP) {
                couriers.add(n);
            }
        }
        if (couriers.isEmpty()) return;
        // Storage is looked up only when some courier could use it. An empty list also results
        // when any storage block is unloaded.
        List<Box> boxes = boxes(level, mgr);
        if (boxes.isEmpty()) return;
        for (NpcEntity npc : couriers) {
            // Only a courier standing near a storage block trades up.
            if (!near(npc, boxes)) continue;
            int have = tier(CourierBackpacks.worn(npc));
            Box best = null;
            int slot = -1;
            // Starting from the worn tier means only a strictly better bag is chosen. The first
            // slot holding the highest tier wins: with tier 1 worn, a tier 2 bag in box A and a
            // tier 3 bag in box B, B is picked.
            int bestTier = have;
            for (Box b : boxes) {
                for (int i = 0; i < b.inventory().size(); i++) {
                    ItemStack s = b.inventory().peek(i);
                    int t = tier(s);
                    if (t > bestTier && own(s, mgr)) { best = b; slot = i; bestTier = t; }
                }
            }
            if (best == null) continue;
            // Exactly one bag is removed before equipping, which is why it has to be put back if
            // equipping fails.
            ItemStack bag = best.inventory().take(slot, 1);
            // Equipping hands back the one worn: it goes to the boxes, and is
            // dropped only if the boxes are full. Null means it couldn't be
            // equipped, so the new one goes back.
            ItemStack old = CourierBackpacks.equip(npc, bag);
            if (old == null) { put(boxes, bag); continue; }
            if (!old.isEmpty() && !put(boxes, old)) npc.spawnAtLocation(old);
            level.playSound(null, npc.blockPosition(), SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                    SoundSource.NEUTRAL, 1f, 1f);
            // The diary entry names the new tier and its slot count, and mentions the old bag only
            // if one was worn.
            diary(mgr, npc, "BACKPACK took " + article(NAMES[bestTier])
                    + " from Storage (+" + CourierBackpacks.tierSlots(bag) + " slots a round)"
                    + (old.isEmpty() ? "" : ", put its " + NAMES[have] + " back"));
        }
    }

    private static boolean near(NpcEntity npc, List<Box> boxes) {
        // True when the center of any storage block is within 5 blocks of the courier.
        for (Box b : boxes) if (b.pos().closerToCenterThan(npc.position(), 5)) return true;
        return false;
    }

    // ---- The smith ----------------------------------------------------------

    /** Has each village's blacksmith make one better backpack from stored
     *  materials while a courier still waits for one. */
    public static void smith(MinecraftServer server) {
        // Smithing needs the backpack compat, its own config switch and the registered items.
        if (!CourierBackpacks.on()) return;
        if (!Config.on(Config.BACKPACK_SMITHING_ON)) return;
        if (item(1) == null) return;
        for (VillageManager mgr : VillageManagerRegistry.get(server).all()) {
            try { smith(mgr); } catch (RuntimeException | LinkageError ignored) {}
        }
    }

    private static void smith(VillageManager mgr) {
        if (!(mgr.getLevel() instanceof ServerLevel level)) return;
        // The first blacksmith found does the work.
        NpcEntity smith = null;
        List<Integer> worn = new ArrayList<>();
        boolean bare = false;
        for (VillagerModel m : mgr.getVillagers()) {
            NpcEntity n = m.puppet();
            if (n == null || !n.isAlive() || n.isBaby()) continue;
            // The chosen smith is never added to the courier list, so it never counts as a waiting
            // courier.
            if (n.getProfession() == Profession.BLACKSMITH && smith == null) { smith = n; continue; }
            if (CourierBackpacks.isCourier(n)) {
                int t = tier(CourierBackpacks.worn(n));
                worn.add(t);
                // bare records that at least one courier wears no backpack, which is the only case
                // that allows making a Leather Backpack.
                bare |= t == 0;
            }
        }
        if (smith == null || worn.isEmpty()) return;
        List<Box> boxes = boxes(level, mgr);
        if (boxes.isEmpty()) return;
        // Owned backpacks already in storage, counted by tier.
        int[] spare = new int[4];
        for (Box b : boxes) {
            for (int i = 0; i < b.inventory().size(); i++) {
                ItemStack s = b.inventory().peek(i);
                int t = tier(s);
                // Whole stack counts are added, so a slot holding 2 tier-1 bags adds 2.
                if (t > 0 && own(s, mgr)) spare[t] += s.getCount();
            }
        }
        // Hand spares out lowest tier first; every courier that still can't
        // reach the top tier is waiting.
        worn.sort(null);
        int waiting = 0;
        int[] left = spare.clone();
        for (int w : worn) {
            // Already at the top tier.
            if (w >= TOP) continue;
            int got = 0;
            // Each courier claims the highest spare above its own tier. With worn [0, 1, 3] and
            // one spare tier-2 bag: tier 0 gets the tier-2 bag but still waits, tier 1 gets
            // nothing and waits, and tier 3 is skipped, so waiting is 2.
            for (int t = TOP; t > w; t--) if (left[t] > 0) { left[t]--; got = t; break; }
            if (got < TOP) waiting++;
        }
        // If the spares already bring every courier to the top tier, nothing is made.
        if (waiting == 0) return;

        // Ingot counts are read once, before the recipe chain. take counts again itself, so it
        // never removes only part of an amount.
        int copper = count(boxes, mgr, Items.COPPER_INGOT);
        int iron = count(boxes, mgr, Items.IRON_INGOT);
        String made = null;
        // Recipes are tried in this order and at most one runs per call: Copper to Iron, then
        // Leather to Iron, then Leather to Copper. A new Leather Backpack is made only when some
        // courier wears none and no tier-1 or tier-2 spare exists.
        if (spare[2] > 0 && iron >= 4 && takeTier(boxes, mgr, 2) && take(boxes, mgr, Items.IRON_INGOT, 4)) {
            // Iron Backpack = Copper Backpack + 4 iron ingots.
            made = make(boxes, mgr, smith, 3, "a Copper Backpack and 4 iron ingots");
        } else if (spare[1] > 0 && iron >= 8 && takeTier(boxes, mgr, 1) && take(boxes, mgr, Items.IRON_INGOT, 8)) {
            made = make(boxes, mgr, smith, 3, "a Leather Backpack and 8 iron ingots");
        } else if (spare[1] > 0 && copper >= 8 && takeTier(boxes, mgr, 1) && take(boxes, mgr, Items.COPPER_INGOT, 8)) {
            // Copper Backpack = Leather Backpack + 8 copper ingots.
            made = make(boxes, mgr, smith, 2, "a Leather Backpack and 8 copper ingots");
        } else if (bare && spare[1] == 0 && spare[2] == 0 && leatherBag(boxes, mgr)) {
            // Leather Backpack: 4 leather + 4 string, and a chest or 8 planks.
            made = make(boxes, mgr, smith, 1, "4 leather, 4 string and a chest");
        }
        // Null means no recipe ran; then there is no sound, swing or diary entry.
        if (made == null) return;
        level.playSound(null, smith.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.5f, 1.1f);
        smith.swing(InteractionHand.MAIN_HAND);
        diary(mgr, smith, "made " + made + " for the Courier"
                + (waiting > 1 ? "s (" + waiting + " still want a better one)" : ""));
    }

    /** Takes 4 leather + 4 string and a chest, or 8 planks without a chest. */
    private static boolean leatherBag(List<Box> boxes, VillageManager mgr) {
        // All ingredients are counted before anything is taken, so a shortfall leaves storage
        // unchanged.
        if (count(boxes, mgr, Items.LEATHER) < 4 || count(boxes, mgr, Items.STRING) < 4) return false;
        // A chest is used instead of planks whenever the village owns one.
        boolean chest = count(boxes, mgr, Items.CHEST) >= 1;
        if (!chest && countPlanks(boxes, mgr) < 8) return false;
        take(boxes, mgr, Items.LEATHER, 4);
        take(boxes, mgr, Items.STRING, 4);
        if (chest) take(boxes, mgr, Items.CHEST, 1);
        else takePlanks(boxes, mgr, 8);
        return true;
    }

    private static String make(List<Box> boxes, VillageManager mgr, NpcEntity smith, int tier, String from) {
        // Marked as made by this village before it goes into storage.
        ItemStack bag = VillageItemOwnership.produce(new ItemStack(item(tier)), mgr);
        // The ingredients are gone already, so a bag no box has room for is dropped at the smith.
        if (!put(boxes, bag)) smith.spawnAtLocation(bag);
        return article(NAMES[tier]) + " from " + from;
    }

    // ---- The boxes ----------------------------------------------------------

    /** A storage block and its inventory. */
    private record Box(BlockPos pos, StorageInventory inventory) {}

    private static List<Box> boxes(ServerLevel level, VillageManager mgr) {
        List<Box> out = new ArrayList<>();
        // Inventories are tracked by key, so the same storage reached from two functional blocks
        // is listed only once.
        Set<Object> seen = new HashSet<>();
        for (Building b : mgr.getBuildings()) {
            if (!(b instanceof StorageBuilding) || !b.isValid()) continue;
            for (BlockPos pos : b.getFunctionalBlocks()) {
                // A single unloaded functional block makes the whole list empty, so neither pickup
                // nor smith acts on partly loaded storage.
                if (!level.isLoaded(pos)) return List.of();
                StorageInventory inv = StorageContainers.inventory(level, pos);
                if (inv != null && seen.add(inv.key())) out.add(new Box(pos.immutable(), inv));
            }
        }
        return out;
    }

    /** Non-empty and bound to this village. */
    private static boolean own(ItemStack s, VillageManager mgr) {
        // A stack belongs to the village only if it is bound and the binding matches this village.
        return !s.isEmpty() && VillageTokenBinding.isBound(s) && VillageTokenBinding.matches(s, mgr);
    }

    private static int count(List<Box> boxes, VillageManager mgr, Item item) {
        int n = 0;
        for (Box b : boxes) for (int i = 0; i < b.inventory().size(); i++) {
            ItemStack s = b.inventory().peek(i);
            if (s.is(item) && own(s, mgr)) n += s.getCount();
        }
        return n;
    }

    private static int countPlanks(List<Box> boxes, VillageManager mgr) {
        int n = 0;
        for (Box b : boxes) for (int i = 0; i < b.inventory().size(); i++) {
            ItemStack s = b.inventory().peek(i);
            if (s.is(ItemTags.PLANKS) && own(s, mgr)) n += s.getCount();
        }
        return n;
    }

    private static boolean take(List<Box> boxes, VillageManager mgr, Item item, int n) {
        // Counting first means take either removes all n items or none.
        if (count(boxes, mgr, item) < n) return false;
        int left = n;
        for (Box b : boxes) {
            for (int i = 0; i < b.inventory().size() && left > 0; i++) {
                ItemStack s = b.inventory().peek(i);
                // A slot may give fewer than requested, and the loop then moves on to the next
                // slot. For n = 8 with owned stacks of 5 and 6, it takes 5 and then 3.
                if (s.is(item) && own(s, mgr)) left -= b.inventory().take(i, left).getCount();
            }
            if (left <= 0) break;
        }
        return left <= 0;
    }

    /**
     * Unlike take, this does not check the total first; leatherBag calls it only after countPlanks
     * has found at least 8.
     */
    private static void takePlanks(List<Box> boxes, VillageManager mgr, int n) {
        int left = n;
        for (Box b : boxes) {
            for (int i = 0; i < b.inventory().size() && left > 0; i++) {
                ItemStack s = b.inventory().peek(i);
                if (s.is(ItemTags.PLANKS) && own(s, mgr)) left -= b.inventory().take(i, left).getCount();
            }
            if (left <= 0) return;
        }
    }

    private static boolean takeTier(List<Box> boxes, VillageManager mgr, int tier) {
        for (Box b : boxes) {
            for (int i = 0; i < b.inventory().size(); i++) {
                ItemStack s = b.inventory().peek(i);
                // Removes a single bag from the first owned slot of exactly this tier.
                if (tier(s) == tier && own(s, mgr)) { b.inventory().take(i, 1); return true; }
            }
        }
        return false;
    }

    private static boolean put(List<Box> boxes, ItemStack stack) {
        // Works on a copy, so the caller's stack never changes. Each insert returns the part that
        // did not fit, and that part is offered to the next box.
        ItemStack s = stack.copy();
        for (Box b : boxes) {
            // A container that throws is skipped rather than aborting the transfer.
            try { s = b.inventory().insert(s, false); } catch (RuntimeException ignored) {}
            if (s.isEmpty()) return true;
        }
        // False means some remainder found no room; whatever did fit stays in the boxes.
        return false;
    }

    private static String article(String name) {
        // Only uppercase vowels select "an", which suits the capitalized names here: "an Iron
        // Backpack", "a Copper Backpack".
        return ("AEIOU".indexOf(name.charAt(0)) >= 0 ? "an " : "a ") + name;
    }

    private static void diary(VillageManager mgr, NpcEntity npc, String what) {
        try {
            // A missing model or a non-server level skips the entry, and any failure is swallowed
            // so logging can never break a trade or a craft.
            var m = mgr.getModel(npc.getNpcId());
            if (m != null && npc.level() instanceof ServerLevel sl) {
                m.brain().diary().log(VillagerDiary.ts(sl) + " " + what);
            }
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
