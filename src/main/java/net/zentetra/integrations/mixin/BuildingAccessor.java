/*
 * Mixin accessor interface applied to Building. Each method reads one of its bound fields or its
 * functionalBlocks field, and reachable calls its isFunctionalBlockAccessibleFromRoom method.
 * Workstations.room and Workstations.functional reach a building only through these methods.
 */
package net.zentetra.integrations.mixin;

import java.util.Set;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** A building's bounds, functional blocks and reachability check. */
@Mixin(targets = "com.alex.test.village.building.Building", remap = false)
public interface BuildingAccessor {
    /**
     * remap = false because the target names are the village classes' own, not Minecraft's mapped
     * names.
     */
    @Accessor(value = "minX", remap = false) int zentetraIntegrations$minX();
    @Accessor(value = "maxX", remap = false) int zentetraIntegrations$maxX();
    @Accessor(value = "minY", remap = false) int zentetraIntegrations$minY();
    @Accessor(value = "maxY", remap = false) int zentetraIntegrations$maxY();
    @Accessor(value = "minZ", remap = false) int zentetraIntegrations$minZ();
    @Accessor(value = "maxZ", remap = false) int zentetraIntegrations$maxZ();
    @Accessor(value = "functionalBlocks", remap = false) Set<BlockPos> zentetraIntegrations$functionalBlocks();
    /**
     * An invoker rather than an accessor: it calls the Building method with the given position and
     * returns its answer.
     */
    @Invoker(value = "isFunctionalBlockAccessibleFromRoom", remap = false)
    boolean zentetraIntegrations$reachable(BlockPos p);
}
