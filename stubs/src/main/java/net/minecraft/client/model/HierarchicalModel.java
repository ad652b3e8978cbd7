/* Stand-in for Minecraft's net.minecraft.client.model.HierarchicalModel: the base of models built as one tree of parts. */
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
}
