package net.zentetra.integrations.compat.tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.Config;

/**
 * Lets workers use modded tools.
 *
 * <p>A modded tool belongs to a kind through the kind's item tag, and is
 * ranked against the vanilla tiers by its maximum durability: it stands in
 * for the highest vanilla tier whose durability it reaches. How far it lies
 * towards the next tier gives a small quality bonus.
 */
public final class ModdedTools {

    /**
     * A kind of tool: its item tag and the vanilla items of each tier,
     * in the order of {@link #DURABILITY}.
     */
    public enum Kind {
        /**
         * Every kind lists exactly five tiers, so an index into DURABILITY is also an index into
         * tiers.
         */
        SWORD(ItemTags.SWORDS, Items.WOODEN_SWORD, Items.STONE_SWORD, Items.IRON_SWORD,
                Items.DIAMOND_SWORD, Items.NETHERITE_SWORD),
        AXE(ItemTags.AXES, Items.WOODEN_AXE, Items.STONE_AXE, Items.IRON_AXE,
                Items.DIAMOND_AXE, Items.NETHERITE_AXE),
        PICKAXE(ItemTags.PICKAXES, Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.IRON_PICKAXE,
                Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE),
        SHOVEL(ItemTags.SHOVELS, Items.WOODEN_SHOVEL, Items.STONE_SHOVEL, Items.IRON_SHOVEL,
                Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL),
        HOE(ItemTags.HOES, Items.WOODEN_HOE, Items.STONE_HOE, Items.IRON_HOE,
                Items.DIAMOND_HOE, Items.NETHERITE_HOE);

        /**
         * This tag decides which items belong to the kind, for both standIn and extend.
         */
        final TagKey<Item> tag;
        /** Wooden, stone, iron, diamond, netherite. */
        final Item[] tiers;

        /**
         * The varargs array is stored as passed.
         */
        Kind(TagKey<Item> tag, Item... tiers) { this.tag = tag; this.tiers = tiers; }
    }

    /** Vanilla wooden, stone, iron, diamond, netherite tool durabilities. */
    private static final int[] DURABILITY = { 59, 131, 250, 1561, 2031 };

    /** The common shears tag. */
    public static final TagKey<Item> SHEARS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "tools/shear"));

    /** Modded members per key (a kind or a shears name). Filled lazily. */
    private static final Map<Object, List<Item>> MODDED = new ConcurrentHashMap<>();

    /** Stand-in per modded item; {@code AIR} when there is none. Filled lazily. */
    private static final Map<Item, Item> STAND_IN = new ConcurrentHashMap<>();

    public static void tagsReloaded() { MODDED.clear(); STAND_IN.clear(); }

    /** Whether modded tools are enabled in the config. */
    public static boolean on() { return Config.on(Config.MODDED_TOOLS_ON); }

    /** Whether the item is outside the vanilla namespace. */
    static boolean modded(Item item) {
        // AIR is excluded explicitly, so it is never treated as a modded tool.
        return item != Items.AIR && !"minecraft".equals(BuiltInRegistries.ITEM.getKey(item).getNamespace());
    }

    /**
     * The key only names the cache entry: kinds use the enum constant and shears use strings, so
     * the two cannot collide.
     */
    private static List<Item> moddedIn(Object key, TagKey<Item> tag) {
        // The tag is read once per key, and the list stays until tagsReloaded clears it.
        return MODDED.computeIfAbsent(key, k -> {
            List<Item> out = new ArrayList<>();
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag))
                if (modded(holder.value())) out.add(holder.value());
            return out;
        });
    }

    /**
     * The vanilla item that stands in for a modded one: the tier of its kind
     * its durability reaches. Null if the item is not a modded tool.
     */
    public static Item standIn(Item item) {
        if (!modded(item)) return null;
        // ConcurrentHashMap cannot store null, so AIR marks "not a tool" and spares a repeated tag
        // search for non-tools.
        Item found = STAND_IN.computeIfAbsent(item, i -> {
            for (Kind k : Kind.values())
                if (i.builtInRegistryHolder().is(k.tag)) return standIn(i, k);
            return Items.AIR;
        });
        return found == Items.AIR ? null : found;
    }

    /** The tier a modded tool fills in its kind, by durability. */
    private static Item standIn(Item item, Kind kind) {
        // Durability is read from a fresh stack, so it is the item's default maximum.
        int durability = new ItemStack(item).getMaxDamage();
        int tier = 0;
        // This keeps the last tier reached, so durability 500 passes 250 but not 1561, gives tier
        // 2 and yields the iron item; values below 59 stay at tier 0, wooden.
        for (int t = 0; t < DURABILITY.length; t++) if (durability >= DURABILITY[t]) tier = t;
        // A durability of zero or less would otherwise fall to wooden.
        if (durability <= 0) tier = 1;              // no durability counts as stone
        return kind.tiers[tier];
    }

    /**
     * How far a modded tool's durability lies between its tier and the next,
     * clamped to [0, 0.99]. Zero for anything that is not a modded tool, for
     * a tool without durability, and at the top tier.
     */
    public static double between(Item item) {
        // The standIn call restricts the result to tagged modded tools; the tier itself is
        // recomputed here from durability alone.
        if (standIn(item) == null) return 0.0;
        int durability = new ItemStack(item).getMaxDamage();
        if (durability <= 0) return 0.0;
        int tier = 0;
        for (int t = 0; t < DURABILITY.length; t++) if (durability >= DURABILITY[t]) tier = t;
        // Netherite has no tier above it to interpolate towards.
        if (tier >= DURABILITY.length - 1) return 0.0;
        // For durability 500 this gives (500 - 250) / (1561 - 250) ≈ 0.19; below 59 the value is
        // negative and the clamp brings it to 0.
        double f = (double) (durability - DURABILITY[tier]) / (DURABILITY[tier + 1] - DURABILITY[tier]);
        return Math.max(0.0, Math.min(0.99, f));
    }

    /** The vanilla tier above a modded tool's stand-in, or null if there is none. */
    public static Item nextTier(Item item) {
        Item standIn = standIn(item);
        if (standIn == null) return null;
        for (Kind k : Kind.values())
            for (int t = 0; t < k.tiers.length - 1; t++)
                if (k.tiers[t] == standIn) return k.tiers[t + 1];
        return null;
    }

    /** The tier a modded tool fills in some kind, or -1 if it fills none. */
    public static int tier(Item item) {
        Item standIn = standIn(item);
        if (standIn == null) return -1;
        for (Kind k : Kind.values())
            for (int t = 0; t < k.tiers.length; t++)
                if (k.tiers[t] == standIn) return t;
        return -1;
    }

    /**
     * The quality bonus of a modded tool, growing with {@link #between}.
     * Zero for anything that is not a modded tool, otherwise at least 1.
     */
    public static long qualityBonus(Item item) {
        if (standIn(item) == null) return 0L;
        // For durability 500, between is about 0.1907, 0.1907 × 498 rounds to 95, and the bonus is
        // 96.
        return 1L + Math.round(between(item) * 498.0);      // 1 to 494
    }

    /**
     * {@code allowed}, plus each modded item of the kind whose stand-in is
     * already allowed. Returns {@code allowed} itself when nothing is added.
     */
    public static Set<Item> extend(Set<Item> allowed, Kind kind) {
        // A null set, or the feature switched off, passes through unchanged.
        if (allowed == null || !on()) return allowed;
        // The kind's modded members are cached per kind.
        List<Item> extra = moddedIn(kind, kind.tag);
        if (extra.isEmpty()) return allowed;
        Set<Item> out = null;
        for (Item item : extra)
            if (!allowed.contains(item) && allowed.contains(standIn(item, kind))) {
                // The copy is made lazily, so the caller's set is never changed and no copy is
                // made when nothing qualifies.
                if (out == null) out = new HashSet<>(allowed);
                out.add(item);
            }
        return out == null ? allowed : out;
    }

    /** {@code allowed} plus the modded shears. */
    public static Set<Item> withShears(Set<Item> allowed) {
        if (allowed == null || !on()) return allowed;
        // Copied into a new list, because the cached list must not be extended with the opt-in
        // items.
        List<Item> extra = new ArrayList<>(moddedIn("shears", SHEARS));
        // The opt-in tag is merged in without duplicates.
        for (Item i : moddedIn("farmer_shears", FARMER_SHEARS))
            if (!extra.contains(i)) extra.add(i);
        if (extra.isEmpty()) return allowed;
        // As soon as any shears exist a new set is returned, even when all of them were already
        // allowed.
        Set<Item> out = new HashSet<>(allowed);
        out.addAll(extra);
        return out;
    }

    /** Opt-in tag for further items a farmer may use as shears. */
    private static final TagKey<Item> FARMER_SHEARS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("zentetra", "farmer_shears"));

    /**
     * The class holds only static members and is never instantiated.
     */
    private ModdedTools() {}
}
