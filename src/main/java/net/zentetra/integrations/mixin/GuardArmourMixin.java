/*
 * Extends guard armour handling in two places. The per-slot allowed set gets modded pieces through
 * ModdedArmour.extend, and quality is computed for modded armour before the original runs.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.blacksmith.ForgeOrderBook;
import com.alex.test.village.villagers.guard.GuardArmorUtils;
import com.alex.test.village.villagers.tools.ToolSelectionHelper;

import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.compat.tools.ModdedArmour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <p><b>Modded armour for guards.</b> Adds modded armour pieces to the set of
 * armour allowed in each slot, and rates the quality of a modded piece by the
 * tier of its vanilla stand-in plus its defense and toughness.</p>
 */
@Mixin(value = GuardArmorUtils.class, remap = false)
abstract class GuardArmourMixin {

    /**
     * Passes the slot's tag from tagForSlot along so extend can pick pieces for that slot.
     */
    @Inject(method = "allowedArmorFor", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedArmour(EquipmentSlot slot, CallbackInfoReturnable<Set<Item>> cir) {
        try {
            cir.setReturnValue(ModdedArmour.extend(cir.getReturnValue(), slot, GuardArmorUtils.tagForSlot(slot)));
        } catch (RuntimeException | LinkageError ignored) {
            // On failure, the original set stands.
        }
    }

    @Inject(method = "quality", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedQuality(ItemStack stack, CallbackInfoReturnable<Long> cir) {
        try {
            if (!ModdedArmour.on() || !(stack.getItem() instanceof ArmorItem armour)) return; // disabled or not armour: Vanilla
            Item standIn = ModdedArmour.standIn(armour);
            if (standIn == null) return;                  // no stand-in: Vanilla
            // Tier weighs most, since each tier step adds 100. Example: tierOf returning 2,
            // defense 6, toughness 2.0 and between 0.5 give 200 + 6 + 0.2 + 0.5 = 206.7.
            double measure = ForgeOrderBook.tierOf(standIn) * 100.0
                    + armour.getDefense() + armour.getToughness() / 10.0
                    + ModdedArmour.between(armour);
            // byMeasure turns the double measure into the Long quality, and setting it cancels the
            // original.
            cir.setReturnValue(ToolSelectionHelper.byMeasure(measure, stack));
        } catch (RuntimeException | LinkageError ignored) {
            // On failure, Vanilla rates the piece.
        }
    }
}
