package net.zentetra.integrations.mixin;

import com.alex.test.village.tokens.PlayerGear;
import com.alex.test.village.tokens.VillageTokenBinding;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.compat.tools.ModdedArmour;
import net.zentetra.integrations.compat.tools.ModdedTools;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Make modded tools/armour read as their vanilla stand-in in {@link PlayerGear}. At RETURN of
 * {@code penalty(stack)} (when it answered NONE for an unbound stack) and {@code isPlayerGear(stack)}
 * (when it answered false), the same PlayerGear function is asked again with a vanilla stand-in
 * ({@code new ItemStack(standIn)}). Items without a stand-in are left untouched.
 */
@Mixin(value = PlayerGear.class, remap = false)
abstract class PlayerGearMixin {

    /**
     * The vanilla item a modded gear item stands in for: a modded tool via {@link ModdedTools} (a non-vanilla
     * item in the {@link ModdedTools#SHEARS} tag stands in for shears), else modded armour via
     * {@link ModdedArmour}. Null when there is none.
     */
    @Unique
    private static Item zentetraIntegrations$standIn(Item item) {
        Item standIn = null;
        if (ModdedTools.on()) {
            standIn = ModdedTools.standIn(item);

            // The shears fallback applies only to non-air items outside the minecraft namespace,
            // so vanilla items are never remapped to shears.
            if (standIn == null && item != net.minecraft.world.item.Items.AIR && !"minecraft".equals(
                    BuiltInRegistries.ITEM.getKey(item).getNamespace())) {
                // Tag membership is checked on the item's built-in registry holder.
                if (item.builtInRegistryHolder().is(ModdedTools.SHEARS)) {
                    standIn = net.minecraft.world.item.Items.SHEARS;
                }
            }
        }
        // Armour is consulted only when the tool lookups found nothing, which includes when
        // ModdedTools is off.
        if (standIn == null && ModdedArmour.on()) standIn = ModdedArmour.standIn(item);
        return standIn;
    }

    @Inject(method = "penalty", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedPenalty(ItemStack stack, CallbackInfoReturnable<PlayerGear.Penalty> cir) {
        try {
            // A non-NONE penalty is kept as is. Empty and bound stacks also keep the original
            // answer.
            if (cir.getReturnValue() != PlayerGear.Penalty.NONE || stack.isEmpty() || VillageTokenBinding.isBound(stack)) return;
            Item standIn = zentetraIntegrations$standIn(stack.getItem());
            if (standIn != null) cir.setReturnValue(PlayerGear.penalty(new ItemStack(standIn)));
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    @Inject(method = "isPlayerGear", at = @At("RETURN"), cancellable = true, remap = false)
    private static void zentetraIntegrations$moddedPlayerGear(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (cir.getReturnValueZ() || stack.isEmpty()) return;
            Item standIn = zentetraIntegrations$standIn(stack.getItem());
            if (standIn != null && PlayerGear.isPlayerGear(new ItemStack(standIn))) cir.setReturnValue(true);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
