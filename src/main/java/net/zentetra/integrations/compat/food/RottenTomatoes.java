/*
 * Recognises the farmersdelight tomato crop blocks and fetches the rotten tomato item, both by
 * registry id rather than by class.
 */
package net.zentetra.integrations.compat.food;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Farmer's Delight's tomato plant and its rotten tomato.
 */
public final class RottenTomatoes {
    private RottenTomatoes() {}

    private static final ResourceLocation ROTTEN =
            ResourceLocation.fromNamespaceAndPath("farmersdelight", "rotten_tomato");

    /** Is this the tomato plant, in any state of ripeness? */
    public static boolean tomatoPlant(BlockState state) {
        // Both the ground crop "tomatoes" and "tomatoes_on_rope" match; block state isn't
        // examined, so every growth stage counts.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id.getNamespace().equals("farmersdelight")
                && (id.getPath().equals("tomatoes") || id.getPath().equals("tomatoes_on_rope"));
    }

    /** The rotten tomato item. */
    public static Item item() {
        // When farmersdelight isn't loaded, the item registry returns AIR rather than null.
        return BuiltInRegistries.ITEM.get(ROTTEN);
    }
}
