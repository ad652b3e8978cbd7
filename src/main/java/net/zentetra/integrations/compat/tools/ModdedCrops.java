/*
 * Adds farming definitions for crops from other mods to a given map of crop definitions. addTo
 * runs one generic pass over the item registry, turning every non-vanilla crop seed into a
 * farmland crop that is broken and replanted. It then adds two hand-built "farmersdelight"
 * definitions, tomatoes and rice, and each addition is skipped when an earlier definition already
 * matches. The rice definition is also kept in a volatile field, so isRicePlant can test blocks
 * against it later.
 */
package net.zentetra.integrations.compat.tools;

import com.alex.test.village.villagers.farmer.crops.BlockMatcher;
import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import com.alex.test.village.villagers.farmer.crops.CropHarvestStrategy;
import com.alex.test.village.villagers.farmer.crops.CropMaturity;
import com.alex.test.village.villagers.farmer.crops.CropPlantingStrategy;
import com.alex.test.village.villagers.farmer.crops.HarvestTool;
import com.alex.test.village.villagers.farmer.crops.ItemMatcher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.zentetra.integrations.Config;
import net.zentetra.integrations.ZenteTraIntegrations;

/**
 * Lets farmers grow modded crops by adding a {@link CropDefinition} for each
 * one found at load.
 *
 * <p>Every non-vanilla item whose block is a {@code CropBlock} becomes a
 * farmland crop that is broken and replanted when ripe. Farmer's Delight
 * tomatoes and rice get definitions of their own.
 */
public final class ModdedCrops {

    /** The rice definition added at load; null if none was added. */
    public static volatile CropDefinition riceDefinition;

    /** {@code defs}, plus a farmable crop for each modded one found. */
    public static Map<ResourceLocation, CropDefinition> addTo(Map<ResourceLocation, CropDefinition> defs) {
        // With the feature off, the caller gets its own map back untouched, and no rice is kept
        // from an earlier load.
        if (!Config.moddedCropsOn()) {
            riceDefinition = null;
            return defs;
        }
        // Work on a copy so the caller's map is never changed; insertion order is kept, so
        // existing definitions stay first.
        Map<ResourceLocation, CropDefinition> out = new LinkedHashMap<>(defs);
        int added = 0;
        // Every registered item is scanned, so this cost grows with the size of the item registry.
        for (Item item : BuiltInRegistries.ITEM) {
            // Only items that place a CropBlock qualify, since the maturity and replanting chosen
            // below rely on a crop block.
            if (!(item instanceof BlockItem bi) || !(bi.getBlock() instanceof CropBlock crop)) continue;
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            // Vanilla crops are left to the definitions already in the map.
            if ("minecraft".equals(key.getNamespace())) continue;

            // Crop blocks from Pam's tree mod are never farmed.
            if (crop.getClass().getName().startsWith("com.pam.pamhc2trees")) continue;

            // Skip crops an existing definition already covers.
            boolean known = false;
            // The search runs over the growing copy, so when two items place the same crop block
            // only the first one gets a definition.
            for (CropDefinition d : out.values()) {
                if (d.matchesCropBlock(crop) || d.matchesPlantingItem(item)) { known = true; break; }
            }
            // A crop or seed that is already matched keeps its existing definition and is not
            // counted.
            if (known) continue;

            // The registry key is flattened into a single path, so an item "examplemod:corn_seeds"
            // yields the id for "examplemod_corn_seeds".
            ResourceLocation id = ZenteTraIntegrations.id(key.getNamespace() + "_" + key.getPath());
            // Putting the definition into the map right away lets later items in this loop see it
            // in the check above.
            out.put(id, new CropDefinition(id,
                    new ItemMatcher.Single(item),
                    new BlockMatcher.Single(crop),
                    new CropMaturity.AgeProperty(),
                    new CropPlantingStrategy.Farmland(),
                    new CropHarvestStrategy.BreakAndReplant(),
                    HarvestTool.NONE));
            // The counter only decides the log line and which map is returned.
            added++;
        }
        // The special cases run after the generic pass and check against its results, so whatever
        // matched earlier wins over them.
        added += farmersDelightTomatoes(out);
        added += farmersDelightRice(out);
        if (added > 0)
            ZenteTraIntegrations.LOG.info("[ZenteTra Integrations] Farmers can grow {} modded crop(s)", added);
        // When nothing was added the original instance is returned instead of the equal copy.
        return added == 0 ? defs : out;
    }

    /**
     * Adds one definition for "farmersdelight" tomatoes when the mod is loaded, and returns 1 if
     * it did, otherwise 0.
     */
    private static int farmersDelightTomatoes(Map<ResourceLocation, CropDefinition> out) {
        // Without the mod none of the lookups below can succeed, so they are skipped.
        if (!ModList.get().isLoaded("farmersdelight")) return 0;
        // A key missing from the default item and block registries comes back as AIR, which the
        // check below catches.
        Item seeds = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("farmersdelight", "tomato_seeds"));
        Block budding = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("farmersdelight", "budding_tomatoes"));
        Block grown = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("farmersdelight", "tomatoes"));
        // All three entries are required; if any is absent, no definition is made at all.
        if (seeds == Items.AIR || budding == Blocks.AIR || grown == Blocks.AIR) return 0;
        // An existing definition for the seeds takes precedence.
        for (CropDefinition d : out.values()) if (d.matchesPlantingItem(seeds)) return 0;
        // This is a fixed id, so the definition is keyed the same way on every load.
        ResourceLocation id = ZenteTraIntegrations.id("farmersdelight_tomatoes");
        out.put(id, new CropDefinition(id,
                new ItemMatcher.Single(seeds),
                // Both the budding and the grown tomato block.
                new BlockMatcher.AnyOf(List.of(new BlockMatcher.Single(budding), new BlockMatcher.Single(grown))),
                new CropMaturity.AgeProperty(),
                new CropPlantingStrategy.Farmland(),
                new CropHarvestStrategy.BreakAndReplant(),
                HarvestTool.NONE));
        // The count of definitions added, summed into addTo's total.
        return 1;
    }

    /**
     * Farmer's Delight rice: planted near water, ripe by stack height, and
     * harvested while keeping the base of the stack.
     */
    private static int farmersDelightRice(Map<ResourceLocation, CropDefinition> out) {
        // Cleared first, so a later load that adds no rice does not leave the previous definition
        // behind.
        riceDefinition = null;
        if (!ModList.get().isLoaded("farmersdelight")) return 0;
        Item rice = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("farmersdelight", "rice"));
        Block plant = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("farmersdelight", "rice"));
        // Here the item and the plant share the same path, "rice", in the item and the block
        // registries.
        if (rice == Items.AIR || plant == Blocks.AIR) return 0;
        // Unlike tomatoes, a conflict here is judged by the plant block rather than by the item.
        for (CropDefinition d : out.values()) if (d.matchesCropBlock(plant)) return 0;
        ResourceLocation id = ZenteTraIntegrations.id("farmersdelight_rice");
        CropDefinition def = new CropDefinition(id,
                new ItemMatcher.Single(rice),
                new BlockMatcher.Single(plant),
                new CropMaturity.StackHeight(),
                new CropPlantingStrategy.NearWater(List.of()),
                new CropHarvestStrategy.PreserveBaseStack(),
                HarvestTool.NONE);
        out.put(id, def);
        // Published only after the definition is in the map, so isRicePlant never sees a
        // definition that addTo did not return.
        riceDefinition = def;
        return 1;
    }

    /** Whether the state is the block of the registered rice definition. */
    public static boolean isRicePlant(BlockState state) {
        // The volatile field is read once into a local, so the null check and the match use the
        // same value.
        CropDefinition def = riceDefinition;
        return def != null && def.matchesCropBlock(state.getBlock());
    }

    /** Whether the block above {@code base} is a Farmer's Delight crop at its maximum age. */
    public static boolean isRipeRice(BlockGetter level, BlockPos base) {
        // Only the block directly above base is looked at.
        BlockState above = level.getBlockState(base.above());
        // Any CropBlock under the "farmersdelight" namespace passes at maximum age, not just the
        // rice block.
        return above.getBlock() instanceof CropBlock crop
                && "farmersdelight".equals(BuiltInRegistries.BLOCK.getKey(crop).getNamespace())
                && crop.isMaxAge(above);
    }

    /**
     * The class holds only static members and is never instantiated.
     */
    private ModdedCrops() {}
}
