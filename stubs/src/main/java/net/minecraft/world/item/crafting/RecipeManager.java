/* Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: the loaded recipes by id. */
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public void add(RecipeHolder<?> recipe) {
        byName.put(recipe.id(), recipe);
    }
}
