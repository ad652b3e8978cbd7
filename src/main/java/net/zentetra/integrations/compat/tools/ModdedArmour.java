package net.zentetra.integrations.compat.tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.Config;

/**
 * The armour counterpart of {@link ModdedTools}: a modded armour piece is matched to the vanilla
 * piece of the same slot whose tier its material's total defence reaches, and allow-lists naming
 * that vanilla piece are extended with the modded one.
 */
public final class ModdedArmour {

    /** Vanilla total-defence thresholds: leather, gold, mail, iron, diamond (netherite = 20). */
    private static final int[] TOTAL = {7, 11, 12, 15, 20};

    /** Per-slot vanilla items in tier order [leather, gold, mail, iron, diamond, netherite]. */
    private static final Item[] HEAD = {Items.LEATHER_HELMET, Items.GOLDEN_HELMET, Items.CHAINMAIL_HELMET,
        Items.IRON_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET};
    /**
     * Each slot array holds one more entry than TOTAL; its last index is reached only through the
     * toughness rule in standIn.
     */
    private static final Item[] CHEST = {Items.LEATHER_CHESTPLATE, Items.GOLDEN_CHESTPLATE, Items.CHAINMAIL_CHESTPLATE,
        Items.IRON_CHESTPLATE, Items.DIAMOND_CHESTPLATE, Items.NETHERITE_CHESTPLATE};
    private static final Item[] LEGS = {Items.LEATHER_LEGGINGS, Items.GOLDEN_LEGGINGS, Items.CHAINMAIL_LEGGINGS,
        Items.IRON_LEGGINGS, Items.DIAMOND_LEGGINGS, Items.NETHERITE_LEGGINGS};
    private static final Item[] FEET = {Items.LEATHER_BOOTS, Items.GOLDEN_BOOTS, Items.CHAINMAIL_BOOTS,
        Items.IRON_BOOTS, Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS};

    /** The modded armour seen in a slot's tag, computed once per tag reload. */
    private static final Map<EquipmentSlot, List<Item>> MODDED = new ConcurrentHashMap<>();

    /** Modded item to its vanilla stand-in; AIR = no stand-in. */
    private static final Map<Item, Item> STAND_IN = new ConcurrentHashMap<>();

    /** A tag reload is the one event that can change what's in the slot tags. */
    public static void tagsReloaded() {
        // MODDED is keyed by slot only, not by tag, so this is the only point where a slot's list
        // is rebuilt, whatever tag a later extend call passes.
        MODDED.clear();
        STAND_IN.clear();
    }

    public static boolean on() {
        // Only extend checks this flag; standIn and between answer whether it is on or not.
        return Config.on(Config.MODDED_ARMOUR_ON);
    }

    private static Item[] tiers(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> HEAD;
            case CHEST -> CHEST;
            case LEGS -> LEGS;
            case FEET -> FEET;
            // Slots without vanilla tiers return null, which standIn caches as AIR.
            default -> null;
        };
    }

    /**
     * The vanilla piece to reason with in place of a modded armour item, or null when the item is
     * not modded armour or its slot has no vanilla tiers. Total defence is summed over the
     * material's armour types except BODY.
     */
    public static Item standIn(Item item) {
        // ModdedTools.modded decides what counts as modded; any item it rejects gets null.
        if (!(item instanceof ArmorItem armour) || !ModdedTools.modded(item)) {
            return null;
        }
        Item found = STAND_IN.computeIfAbsent(item, i -> {
            Item[] tiers = tiers(armour.getEquipmentSlot());
            if (tiers == null) {
                return Items.AIR;
            }
            int total = 0;
            float toughness = 0f;
            try {
                var m = armour.getMaterial().value();
                for (var e : m.defense().entrySet()) {
                    if (e.getKey() != ArmorItem.Type.BODY) {
                        total += e.getValue();
                    }
                }
                toughness = m.toughness();
            } catch (RuntimeException e) {
                total = armour.getDefense() * 4; // fall back to this piece's defence times four
            }
            int tier = 0; // leather when no threshold is reached
            // Thresholds rise, so the loop ends on the highest one reached, e.g. total 13 passes
            // 7, 11 and 12 and lands on mail at index 2, while total 6 stays at leather.
            for (int t = 0; t < TOTAL.length; t++) {
                if (total >= TOTAL[t]) {
                    tier = t;
                }
            }
            if (tier == TOTAL.length - 1 && toughness >= 3f) {
                tier = TOTAL.length; // diamond-level defence with netherite toughness: netherite
            }
            return tiers[tier];
        });
        return found == Items.AIR ? null : found;
    }

    /**
     * Where the item's total defence sits between its tier's threshold and the next (0..0.99), or 0
     * for an item without a stand-in or at the top tier.
     */
    public static double between(Item item) {
        // The standIn check limits this to modded armour in a slot with vanilla tiers.
        if (!(item instanceof ArmorItem armour) || standIn(item) == null) {
            return 0d;
        }
        int total = 0;
        try {
            for (var e : armour.getMaterial().value().defense().entrySet()) {
                if (e.getKey() != ArmorItem.Type.BODY) {
                    total += e.getValue();
                }
            }
        } catch (RuntimeException e) {
            // Unlike standIn, there is no fallback here, so a piece tiered through the fallback
            // reports 0.
            return 0d;
        }
        int tier = 0;
        for (int t = 0; t < TOTAL.length; t++) {
            if (total >= TOTAL[t]) {
                tier = t;
            }
        }
        if (tier >= TOTAL.length - 1) {
            return 0d; // top tier: no next threshold
        }
        // Example: total 13 at mail (12), with iron at 15, gives (13 - 12) / 3 = 0.33; a total of
        // 5 gives (5 - 7) / 4, a negative value that the lower clamp raises to 0.
        double f = (double) (total - TOTAL[tier]) / (TOTAL[tier + 1] - TOTAL[tier]);
        return Math.max(0d, Math.min(0.99d, f));
    }

    /**
     * The allow-list with the tag's modded armour for this slot added wherever its vanilla stand-in
     * is allowed. Returns the same set when nothing is added, otherwise a new copy.
     */
    public static Set<Item> extend(Set<Item> allowed, EquipmentSlot slot, TagKey<Item> tag) {
        if (allowed == null || tag == null || !on()) {
            return allowed;
        }
        // Built once per slot after a reload, from whichever tag the first call passes.
        List<Item> extra = MODDED.computeIfAbsent(slot, s -> {
            List<Item> list = new ArrayList<>();
            for (var holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
                if (holder.value() instanceof ArmorItem a
                    && a.getEquipmentSlot() == s && ModdedTools.modded(a)) {
                    list.add(a);
                }
            }
            return list;
        });
        if (extra.isEmpty()) {
            return allowed;
        }
        // The copy is made only when the first item is added, so the caller's set is never
        // modified.
        Set<Item> out = null;
        for (Item item : extra) {
            if (allowed.contains(item)) {
                continue;
            }
            if (allowed.contains(standIn(item))) {
                if (out == null) {
                    out = new HashSet<>(allowed);
                }
                out.add(item);
            }
        }
        return out == null ? allowed : out;
    }

    /**
     * Static members only; no instances.
     */
    private ModdedArmour() {}
}
