/* Stand-in for REI's me.shedaniel.rei.api.common.category.CategoryIdentifier: a category's id. */
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.ResourceLocation;

public final class CategoryIdentifier<D extends Display> {
    private final ResourceLocation identifier;

    private CategoryIdentifier(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public static <D extends Display> CategoryIdentifier<D> of(String namespace, String path) {
        return new CategoryIdentifier<>(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CategoryIdentifier<?> c && c.identifier.equals(identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return identifier.toString();
    }
}
