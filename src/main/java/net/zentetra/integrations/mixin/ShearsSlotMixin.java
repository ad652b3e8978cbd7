/*
 * Both shears-slot finders take their set from the redirect below on every call. The static field
 * is never written here, so other readers of ALLOWED_SHEARS still see the unwidened set.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.farmer.FarmerShearsUtils;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Shears slot lookups read ALLOWED_SHEARS widened with modded shears; the field read is
 *  redirected so both lookups change together. */
@Mixin(value = FarmerShearsUtils.class, remap = false)
abstract class ShearsSlotMixin {

    @Redirect(method = {"findUsableShearsSlot", "findBestUsableShearsSlot"},
              at = @At(value = "FIELD",
                       target = "Lcom/alex/test/village/villagers/farmer/FarmerShearsUtils;ALLOWED_SHEARS:Ljava/util/Set;"),
              remap = false)
    private static Set<Item> zentetraIntegrations$moddedShears() {
        // withShears runs on every redirected read; the widened set is not cached.
        try {
            return ModdedTools.withShears(FarmerShearsUtils.ALLOWED_SHEARS);
        } catch (RuntimeException | LinkageError ignored) {
            // On failure the unchanged field is returned, so both finders behave as unmodded.
            return FarmerShearsUtils.ALLOWED_SHEARS;
        }
    }
}
