/*
 * After the lumberjack catalog is built, merges the tree types from ExtraTrees into it and returns
 * a new catalog in its place. The catalog class is reached by reflection. Its types accessor
 * supplies the base list, and its three-argument constructor receives the merged list, an id index
 * and a log-block index. Any reflective, runtime or linkage failure is logged as a warning, and
 * the original catalog is returned unchanged.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.lumberjack.data.TreeTypeRegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.trees.ExtraTrees;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the tree types found by {@link ExtraTrees} to the catalog of tree types lumberjacks
 * know.
 */
@Mixin(targets = "com.alex.test.village.villagers.lumberjack.data.TreeTypeRegistry", remap = false)
abstract class TreeTypeRegistryMixin {

    @Inject(method = "buildCatalog", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$addTrees(CallbackInfoReturnable<Object> cir) {
        try {
            List<TreeTypeRegistry.TreeType> extra = ExtraTrees.extra();
            // With no extra types, the original catalog is kept as is.
            if (extra.isEmpty()) return;

            // The catalog is the mod's own private record - read its types and build a new
            // one through its constructor.
            Object catalog = cir.getReturnValue();
            Class<?> c = catalog.getClass();
            Method typesOf = c.getDeclaredMethod("types");
            typesOf.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<TreeTypeRegistry.TreeType> base = (List<TreeTypeRegistry.TreeType>) typesOf.invoke(catalog);

            Map<ResourceLocation, TreeTypeRegistry.TreeType> byId = new LinkedHashMap<>();
            for (TreeTypeRegistry.TreeType t : base) byId.put(t.id(), t);
            // Extra types are inserted after the base ones. An extra type whose id is already
            // present therefore replaces the base entry.
            for (TreeTypeRegistry.TreeType t : extra) byId.put(t.id(), t);
            List<TreeTypeRegistry.TreeType> sorted = new ArrayList<>(byId.values());
            // Sorting by the id's string form makes the final order independent of which list a
            // type came from.
            sorted.sort(Comparator.comparing(t -> t.id().toString()));

            Map<Block, List<TreeTypeRegistry.TreeType>> byLog = new HashMap<>();
            for (TreeTypeRegistry.TreeType t : sorted)
                for (Block log : t.logs())
                    byLog.computeIfAbsent(log, k -> new ArrayList<>()).add(t);
            byLog.replaceAll((k, v) -> List.copyOf(v));

            Constructor<?> make = c.getDeclaredConstructor(List.class, Map.class, Map.class);
            make.setAccessible(true);
            // The copies are immutable and throw on null elements, keys or values. Such a throw is
            // caught below and leaves the original catalog in place. The constructor must take the
            // list, the id map and the log map in that order.
            cir.setReturnValue(make.newInstance(List.copyOf(sorted), Map.copyOf(byId), Map.copyOf(byLog)));

            // The count is of extra types supplied, including any that replaced a base type with
            // the same id.
            ZenteTraIntegrations.LOG.info(
                    "[ZenteTra Integrations] Lumberjacks know {} more tree type(s) from other mods",
                    extra.size());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            ZenteTraIntegrations.LOG.warn(
                    "[ZenteTra Integrations] Couldn't add modded trees to ZenteTra's lumberjack", e);
        }
    }
}
