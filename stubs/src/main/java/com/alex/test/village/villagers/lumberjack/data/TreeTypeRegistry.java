/* Stand-in for the villages mod's com.alex.test.village.villagers.lumberjack.data.TreeTypeRegistry: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.lumberjack.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class TreeTypeRegistry {
    public record TreeType(ResourceLocation id, Set<Block> logs, Set<Block> leaves, Block sapling) {}

    private record Catalog(List<TreeType> types, Map<ResourceLocation, TreeType> byId,
                           Map<Block, List<TreeType>> byLog) {}

    private static final List<TreeType> BUILT_IN = List.of();
    private static Catalog catalog;

    private TreeTypeRegistry() {}

    private static Catalog buildCatalog() {
        List<TreeType> types = new ArrayList<>(BUILT_IN);
        Map<ResourceLocation, TreeType> byId = new LinkedHashMap<>();
        Map<Block, List<TreeType>> byLog = new HashMap<>();
        for (TreeType t : types) {
            byId.put(t.id(), t);
            for (Block log : t.logs()) byLog.computeIfAbsent(log, k -> new ArrayList<>()).add(t);
        }
        return new Catalog(List.copyOf(types), Map.copyOf(byId), Map.copyOf(byLog));
    }

    private static synchronized Catalog catalog() {
        if (catalog == null) catalog = buildCatalog();
        return catalog;
    }

    /** Builds the catalog again (as a resource reload does) and returns its types. */
    public static synchronized List<TreeType> reload() {
        catalog = buildCatalog();
        return catalog.types();
    }

    public static TreeType byId(ResourceLocation id) {
        return catalog().byId().get(id);
    }
}
