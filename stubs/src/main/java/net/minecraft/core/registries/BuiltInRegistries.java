/* Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: map-backed registries the host fills. */
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig"));
    public static final Registry<Fluid> FLUID = new MappedRegistry<>(Registries.FLUID, ResourceLocation.withDefaultNamespace("empty"));
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));

    // As the game's bootstrap does: the vanilla entries are registered before any lookup.
    static {
        // Runs on first use of this class and never freezes the registries, unlike Minecraft,
        // where Bootstrap fills and then freezes them.
        for (Class<?> c : new Class<?>[] {Blocks.class, Fluids.class, Items.class, EntityType.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
