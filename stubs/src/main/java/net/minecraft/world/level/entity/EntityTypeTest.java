/* Stand-in for Minecraft's net.minecraft.world.level.entity.EntityTypeTest: picks entities of one kind. */
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B entity);
}
