/*
 * Gives copper ingots back for leafscopperbackport copper tools and armour at the forge recycler.
 * It acts only after ForgeRecycling finds no salvage of its own and only while
 * CopperSmithing.recycles() allows it. The ingot count is looked up from the item's registry path.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.blacksmith.ForgeRecycling;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.compat.tools.CopperSmithing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Copper tools and armour at the recycler give copper ingots back. */
@Mixin(value = ForgeRecycling.class, remap = false)
abstract class CopperRecycleMixin {

    /**
     * Hooks at RETURN so ForgeRecycling's own salvage always wins. This hook fills in only a null
     * result.
     */
    @Inject(method = "salvageOf", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$copper(Item item,
            CallbackInfoReturnable<ForgeRecycling.Salvage> cir) {
        try {
            if (cir.getReturnValue() != null || !CopperSmithing.recycles()) return;
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            // Items from any other namespace keep the null result.
            if (!"leafscopperbackport".equals(key.getNamespace())) return;
            // Example: copper_armor_chestplate returns 8 ingots and copper_shovel returns 1. An
            // unlisted path gives 0.
            int n = switch (key.getPath()) {
                case "copper_axe", "copper_pickaxe" -> 3;
                case "copper_sword", "copper_hoe" -> 2;
                case "copper_shovel" -> 1;
                case "copper_armor_helmet" -> 5;
                case "copper_armor_chestplate" -> 8;
                case "copper_armor_leggings" -> 7;
                case "copper_armor_boots" -> 4;
                default -> 0;
            };
            // A count of 0 sets nothing, so the target still returns null.
            if (n > 0) {
                cir.setReturnValue(new ForgeRecycling.Salvage(Items.COPPER_INGOT, n, 0));
            }
        } catch (RuntimeException | LinkageError ignored) { }
    }
}
