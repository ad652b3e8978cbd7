/*
 * Runs a per-village pass in which the first living adult Blacksmith forges copper armor for
 * Guards out of copper ingots bound to that village, and optionally melts surplus copper armor and
 * tools back into ingots. tick checks that the mod and config are on, then village gathers the
 * smith, the guards and the storage inventories, melts first, and forges at most one piece. The
 * static forged map remembers, per village and slot, when a piece was last made and for how large
 * a need. Ingot counts and melting consider only stacks that own matches to this village's token.
 */
package net.zentetra.integrations.compat.tools;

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
import com.alex.test.village.villagers.blacksmith.settings.BlacksmithSettingsSchema;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.guard.GuardArmorUtils;
import com.alex.test.village.villagers.settings.ProfessionSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;

/**
 * Copper armor for the village: the Blacksmith forges copper armor for the
 * Guards out of the village's own copper ingots and stores it in the
 * village's storage buildings. When recycling is on, spare copper armor and
 * tools are melted back into ingots.
 */
public final class CopperSmithing {

    /**
     * Index k in SLOTS, IDS and COST, and row k in PRODUCT_ROWS, all describe one piece;
     * reordering one array alone pairs a slot with the wrong item or price.
     */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    private static final String[] IDS = {
            "copper_armor_helmet", "copper_armor_chestplate",
            "copper_armor_leggings", "copper_armor_boots" };
    /** Ingots per piece. */
    private static final int[] COST = { 5, 8, 7, 4 };

    /**
     * Holds the resolved items and is set only once all four ids resolve, so a miss leaves it null
     * and the lookup runs again on the next call.
     */
    private static Item[] pieces;

    /**
     * Product id and label pairs in the same order as IDS.
     */
    public static final String[][] PRODUCT_ROWS = {
            { "copper_armor_helmet", "Copper Helmet" },
            { "copper_armor_chestplate", "Copper Chestplate" },
            { "copper_armor_leggings", "Copper Leggings" },
            { "copper_armor_boots", "Copper Boots" } };

    /** Resolved once. Null while any piece is not registered. */
    private static Item[] pieces() {
        if (pieces == null) {
            Item[] out = new Item[IDS.length];
            for (int k = 0; k < IDS.length; k++) {
                Item i = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("leafscopperbackport", IDS[k]));
                // An id that resolves to AIR is not registered; returning here leaves the cache
                // unset.
                if (i == Items.AIR) return null;
                out[k] = i;
            }
            pieces = out;
        }
        return pieces;
    }

    /** Whether forging runs: leafscopperbackport loaded, enabled in the config, and modded armour on. */
    public static boolean on() {
        return ZenteTraIntegrations.loaded("leafscopperbackport")
                && Config.on(Config.COPPER_SMITHING_ON) && ModdedArmour.on();
    }

    /** Whether spare copper pieces are melted back into ingots. */
    public static boolean recycles() {
        // Recycling skips the COPPER_SMITHING_ON check, but melt is only reached from village,
        // which tick calls only when on() holds.
        return ZenteTraIntegrations.loaded("leafscopperbackport") && ModdedArmour.on();
    }

    // -------------------------------------------------------------------------
    // hooks
    // -------------------------------------------------------------------------

    public static void tick(net.minecraft.server.MinecraftServer server) {
        // pieces() is resolved here first so the direct pieces[k] reads in village and melt see a
        // filled array.
        if (!on() || pieces() == null) return;
        for (VillageManager mgr : VillageManagerRegistry.get(server).all()) {
            // A failure in one village is swallowed so the remaining villages still get their
            // pass.
            try { village(mgr); }
            catch (RuntimeException | LinkageError ignored) {}
        }
    }

    private static void village(VillageManager mgr) {
        if (!(mgr.getLevel() instanceof ServerLevel level)) return;
        NpcEntity smith = null;
        List<NpcEntity> guards = new ArrayList<>();
        for (VillagerModel m : mgr.getVillagers()) {
            NpcEntity n = m.puppet();
            // Missing puppets, dead NPCs and babies take no part.
            if (n == null || !n.isAlive() || n.isBaby()) continue;
            // Only the first Blacksmith found forges; any later Blacksmith is treated as neither
            // smith nor guard.
            if (n.getProfession() == Profession.BLACKSMITH && smith == null) smith = n;
            else if (n.getProfession() == Profession.GUARD) guards.add(n);
        }
        if (smith == null) return;
        List<StorageInventory> boxes = boxes(level, mgr);
        if (boxes.isEmpty()) return;

        // Melting runs before forging and even with no Guards, in which case no slot counts as
        // needed and every meltable copper armor piece is surplus.
        if (recycles()) melt(level, mgr, smith, guards, boxes);

        if (guards.isEmpty()) return;
        // Ingots are counted once, which holds because a successful forge ends the pass.
        int ingots = countOwn(boxes, mgr, Items.COPPER_INGOT);
        for (int k = 0; k < SLOTS.length; k++) {
            // An unaffordable piece is skipped and the next slot is tried; with 6 ingots the
            // helmet (5) and boots (4) qualify, but the chestplate (8) and leggings (7) do not.
            if (ingots < COST[k]) continue;
            // The bar is the quality of a fresh copper piece; a Guard needs one when the slot is
            // empty or below that bar.
            long copper = GuardArmorUtils.quality(new ItemStack(pieces[k]));
            int need = 0;
            for (NpcEntity g : guards) {
                ItemStack worn = g.getItemBySlot(SLOTS[k]);
                if (worn.isEmpty() || GuardArmorUtils.quality(worn) < copper) need++;
            }
            if (need == 0) continue;
            // Forge only when the stored spares don't cover the need, and at most
            // once a day per piece unless the need has grown since.
            if (spares(boxes, SLOTS[k], copper) >= need) continue;
            if (!allowed(smith, k)) continue; // the Blacksmith's product settings disallow it
            String key = mgr.getVillageId() + "/" + k;
            Forged last = forged.get(key);
            long now = level.getGameTime();
            // For example, after a forge at tick 1000 with need 3, a pass at tick 20000 with need
            // 3 or less is skipped, while a need of 4, or any pass from tick 25000 on, may forge.
            if (last != null && need <= last.need() && now - last.at() < 24000L) continue;
            // Take the ingots, then store the village-owned piece.
            if (!takeOwn(boxes, mgr, Items.COPPER_INGOT, COST[k])) return;
            ItemStack made = VillageItemOwnership.produce(new ItemStack(pieces[k]), mgr);
            String name = made.getHoverName().getString();
            if (!put(boxes, made)) {
                // No room — give the ingots back and stop this pass.
                put(boxes, VillageItemOwnership.produce(new ItemStack(Items.COPPER_INGOT, COST[k]), mgr));
                return;
            }
            // The record is written only after the piece is stored, so a failed store never starts
            // the one-day wait.
            forged.put(key, new Forged(now, need));
            level.playSound(null, smith.blockPosition(), SoundEvents.ANVIL_USE,
                    SoundSource.NEUTRAL, 0.5F, 1.1F);
            smith.swing(InteractionHand.MAIN_HAND);
            diary(mgr, smith, "forged a " + name + " from " + COST[k] + " copper ingots for the Guards"
                    + " (" + need + " still in leather or less)");
            return; // one piece a pass; the rest come on later passes
        }
    }

    // -------------------------------------------------------------------------
    // recycling
    // -------------------------------------------------------------------------

    /** Copper tools that are melted down as well. */
    private static final String[] TOOL_IDS = { "copper_axe", "copper_pickaxe", "copper_sword", "copper_hoe", "copper_shovel" };
    /** Ingots a tool melts into at full durability. */
    private static final int[] TOOL_COST = { 3, 3, 2, 2, 1 };
    /** Spares of each tool kept unmelted. */
    private static final int KEEP_TOOLS = 2;
    /** Most pieces melted per village pass. */
    private static final int MELT_PER_RUN = 3;

    /**
     * Melts owned copper armor beyond what the Guards still need, then copper
     * tools beyond {@link #KEEP_TOOLS} spares, up to {@link #MELT_PER_RUN} per pass.
     */
    private static void melt(ServerLevel level, VillageManager mgr, NpcEntity smith,
                             List<NpcEntity> guards, List<StorageInventory> boxes) {
        int melted = 0;
        // melted is shared by the armor and tool loops, so the per-pass cap covers both together.
        for (int k = 0; k < SLOTS.length && melted < MELT_PER_RUN; k++) {
            long copper = GuardArmorUtils.quality(new ItemStack(pieces[k]));
            int copperNeed = 0;
            for (NpcEntity g : guards) {
                ItemStack worn = g.getItemBySlot(SLOTS[k]);
                if (worn.isEmpty() || GuardArmorUtils.quality(worn) < copper) copperNeed++;
            }
            // Surplus is the count of unenchanted village-bound pieces beyond the Guards still
            // lacking this slot; 4 stored helmets and 1 needy Guard give 3 to melt.
            int surplus = countMeltable(boxes, mgr, pieces[k]) - copperNeed;
            while (surplus-- > 0 && melted < MELT_PER_RUN) {
                // A failed melt ends the whole recycling step, since it means no meltable piece
                // was found or the ingots had nowhere to go.
                if (!meltOne(level, mgr, smith, boxes, pieces[k], COST[k],
                        copperNeed == 0 ? "no Guard needs one"
                                : copperNeed + " Guard" + (copperNeed == 1 ? "" : "s")
                                + " still need one")) return;
                melted++;
            }
        }
        for (int t = 0; t < TOOL_IDS.length && melted < MELT_PER_RUN; t++) {
            // Tools are looked up on every call; unregistered ones resolve to AIR and are skipped.
            Item tool = BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("leafscopperbackport", TOOL_IDS[t]));
            if (tool == Items.AIR) continue;
            int surplus = countMeltable(boxes, mgr, tool) - KEEP_TOOLS;
            while (surplus-- > 0 && melted < MELT_PER_RUN) {
                if (!meltOne(level, mgr, smith, boxes, tool, TOOL_COST[t], "keeping " + KEEP_TOOLS + " spare")) return;
                melted++;
            }
        }
    }

    /** Owned by the village (see {@link #own}) and not enchanted. */
    private static boolean meltable(ItemStack s, VillageManager mgr, Item item) {
        // Enchanted pieces are never melted or counted toward the surplus.
        return s.is(item) && own(s, mgr) && !s.isEnchanted();
    }

    private static int countMeltable(List<StorageInventory> boxes, VillageManager mgr, Item item) {
        int n = 0;
        for (StorageInventory c : boxes)
            for (int i = 0; i < c.size(); i++) {
                ItemStack s = c.peek(i);
                if (meltable(s, mgr, item)) n += s.getCount();
            }
        return n;
    }

    /** Melts the most-worn meltable piece; puts it back if the ingots don't fit. */
    private static boolean meltOne(ServerLevel level, VillageManager mgr, NpcEntity smith,
                                   List<StorageInventory> boxes, Item item, int cost, String why) {
        StorageInventory from = null;
        int slot = -1;
        // Starts above any real fraction, which is at most 1, so the first meltable stack is
        // always picked; after that the lowest remaining durability wins.
        float left = 2f;
        for (StorageInventory c : boxes)
            for (int i = 0; i < c.size(); i++) {
                ItemStack s = c.peek(i);
                if (!meltable(s, mgr, item)) continue;
                // Max damage is floored at 1 to avoid dividing by zero, and non-damageable items
                // count as fully intact.
                float d = s.isDamageableItem()
                        ? 1f - (float) s.getDamageValue() / Math.max(1, s.getMaxDamage())
                        : 1f;
                if (d < left) { left = d; from = c; slot = i; }
            }
        if (from == null) return false;
        // Yield scales with the remaining durability, at least one ingot.
        int ingots = Math.max(1, (int) Math.floor(cost * left + 1e-6));
        // The piece is taken before the ingots are stored, so a failed put can return exactly that
        // stack.
        ItemStack piece = from.take(slot, 1);
        if (!put(boxes, VillageItemOwnership.produce(new ItemStack(Items.COPPER_INGOT, ingots), mgr))) {
            put(boxes, piece); // no room for the ingots — return the piece
            return false;
        }
        level.playSound(null, smith.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.5F, 0.9F);
        smith.swing(InteractionHand.MAIN_HAND);
        diary(mgr, smith, "melted a spare " + piece.getHoverName().getString()
                + " at " + Math.round(left * 100f) + "% into " + ingots + " copper ingot"
                + (ingots == 1 ? "" : "s") + " (" + why + ")");
        return true;
    }

    /**
     * A null settings object or any failure to read it allows the product, so only an explicit
     * disallow blocks forging.
     */
    private static boolean allowed(NpcEntity smith, int piece) {
        try {
            ProfessionSettings s = ProfessionSettings.of(smith, BlacksmithSettingsSchema.SCHEMA);
            return s == null || s.isAllowed("products", IDS[piece]);
        } catch (RuntimeException | LinkageError e) {
            return true; // settings unavailable — allow
        }
    }

    private record Forged(long at, int need) {}
    /**
     * Kept only in memory, so the one-day limit starts afresh when the server restarts; keys join
     * the village id and slot index.
     */
    private static final java.util.Map<String, Forged> forged = new java.util.HashMap<>();

    // -------------------------------------------------------------------------
    // storage + ownership
    // -------------------------------------------------------------------------

    private static List<StorageInventory> boxes(ServerLevel level, VillageManager mgr) {
        List<StorageInventory> out = new ArrayList<>();
        // Inventories are deduplicated by key, so positions that yield the same container are
        // counted once.
        java.util.Set<Object> seen = new java.util.HashSet<>();
        for (Building b : mgr.getBuildings()) {
            if (!(b instanceof StorageBuilding) || !b.isValid()) continue;
            for (BlockPos pos : b.getFunctionalBlocks()) {
                if (!level.isLoaded(pos)) return List.of(); // skip the pass while any storage is unloaded
                StorageInventory inv = StorageContainers.inventory(level, pos);
                if (inv != null && seen.add(inv.key())) out.add(inv);
            }
        }
        return out;
    }

    /** Non-empty and bound to this village's token. */
    private static boolean own(ItemStack s, VillageManager mgr) {
        return !s.isEmpty() && VillageTokenBinding.isBound(s) && VillageTokenBinding.matches(s, mgr);
    }

    private static int countOwn(List<StorageInventory> boxes, VillageManager mgr, Item item) {
        int n = 0;
        for (StorageInventory c : boxes)
            for (int i = 0; i < c.size(); i++) {
                ItemStack s = c.peek(i);
                if (s.is(item) && own(s, mgr)) n += s.getCount();
            }
        return n;
    }

    private static boolean takeOwn(List<StorageInventory> boxes, VillageManager mgr, Item item, int n) {
        // The whole amount is checked up front so no ingots are taken when the total falls short.
        if (countOwn(boxes, mgr, item) < n) return false;
        int left = n;
        for (StorageInventory c : boxes) {
            for (int i = 0; i < c.size() && left > 0; i++) {
                ItemStack s = c.peek(i);
                // take is asked for the whole remainder and may return less; the rest carries over
                // to later slots and boxes.
                if (s.is(item) && own(s, mgr)) left -= c.take(i, left).getCount();
            }
            if (left <= 0) break;
        }
        return left <= 0;
    }

    /** Stored pieces for the slot at or above a quality bar. */
    private static int spares(List<StorageInventory> boxes, EquipmentSlot slot, long copper) {
        int n = 0;
        // Unlike countOwn, this counts any stored armor in the slot's tag at or above the bar,
        // whether or not it is bound to the village.
        net.minecraft.tags.TagKey<Item> tag = GuardArmorUtils.tagForSlot(slot);
        for (StorageInventory c : boxes)
            for (int i = 0; i < c.size(); i++) {
                ItemStack s = c.peek(i);
                if (!s.isEmpty() && s.is(tag) && GuardArmorUtils.quality(s) >= copper) n += s.getCount();
            }
        return n;
    }

    private static boolean put(List<StorageInventory> boxes, ItemStack stack) {
        // Works on a copy so the caller's stack is untouched. Each box gets what the earlier ones
        // rejected, and a box that throws counts as taking nothing.
        ItemStack s = stack.copy();
        for (StorageInventory c : boxes) {
            try { s = c.insert(s, false); } catch (RuntimeException ignored) {}
            if (s.isEmpty()) return true;
        }
        return s.isEmpty();
    }

    private static void diary(VillageManager mgr, NpcEntity npc, String what) {
        try {
            // Diary writes are best-effort: a missing model, a non-server level or any error skips
            // the entry without affecting forging or melting.
            VillagerModel m = mgr.getModel(npc.getNpcId());
            if (m != null && npc.level() instanceof ServerLevel sl)
                m.brain().diary().log(VillagerDiary.ts(sl) + " " + what);
        } catch (RuntimeException | LinkageError ignored) {}
    }

    private CopperSmithing() {}
}
