/*
 * Mixin accessor interface for FarmSite's private fields. A FarmSite instance is cast to this
 * interface to call these getters.
 */
package net.zentetra.integrations.mixin;

import java.util.Set;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to a FarmSite's bookkeeping. FarmSite is not visible from
 * here, so the target is named by string.
 */
@Mixin(targets = "com.alex.test.village.villagers.farmer.FarmSite", remap = false)
public interface FarmSiteAccessor {

    /**
     * Each getter returns the field's current value. For the sets this is the FarmSite's own set
     * object, not a snapshot.
     */
    @Accessor(value = "cropField", remap = false)
    boolean zentetraIntegrations$cropField();

    @Accessor(value = "planted", remap = false)
    Set<BlockPos> zentetraIntegrations$planted();

    /**
     * These are the tilled positions, kept separate from the tillable set below.
     */
    @Accessor(value = "tilled", remap = false)
    Set<BlockPos> zentetraIntegrations$tilled();

    @Accessor(value = "tillable", remap = false)
    Set<BlockPos> zentetraIntegrations$tillable();

    @Accessor(value = "everFarmland", remap = false)
    Set<BlockPos> zentetraIntegrations$everFarmland();
}
