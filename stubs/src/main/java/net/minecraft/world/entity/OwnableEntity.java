/* Stand-in for Minecraft's net.minecraft.world.entity.OwnableEntity. */
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
