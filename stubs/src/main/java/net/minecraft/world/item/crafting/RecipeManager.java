/* Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: the loaded recipes by id. As the game's
   data load does, a new one reads data/<ns>/recipe/**.json from the loaded mods' files (ModList), leaving out a
   recipe whose neoforge:conditions fail (mod_loaded, item_exists, false, not); the recipe value is its JSON. */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public RecipeManager() {
        for (IModFileInfo info : ModList.get().getModFiles()) {
            Path data = info.getFile().findResource("data");
            if (data == null || !Files.isDirectory(data)) continue;
            try (Stream<Path> spaces = Files.list(data)) {
                for (Path ns : spaces.sorted().toList()) {
                    Path root = ns.resolve("recipe");
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> walk = Files.walk(root)) {
                        for (Path p : walk.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                            // A malformed file throws and stops the whole load; the game logs a
                            // bad recipe and skips it.
                            JsonObject o = JsonParser.parseString(Files.readString(p)).getAsJsonObject();
                            if (o.has("neoforge:conditions") && !all(o.getAsJsonArray("neoforge:conditions"))) continue;
                            String path = root.relativize(p).toString().replace('\\', '/');
                            add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString(),
                                    path.substring(0, path.length() - 5)), o));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static boolean all(Iterable<JsonElement> conditions) {
        for (JsonElement c : conditions) if (!met(c.getAsJsonObject())) return false;
        return true;
    }

    private static boolean met(JsonObject c) {
        return switch (c.get("type").getAsString()) {
            case "neoforge:mod_loaded" -> ModList.get().isLoaded(c.get("modid").getAsString());
            case "neoforge:item_exists" -> BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(c.get("item").getAsString()));
            case "neoforge:false" -> false;
            case "neoforge:not" -> !met(c.getAsJsonObject("value"));
            // Unknown types count as met, including neoforge:and and neoforge:or, whose child
            // conditions the game does check.
            default -> true;
        };
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public void add(RecipeHolder<?> recipe) {
        byName.put(recipe.id(), recipe);
    }
}
