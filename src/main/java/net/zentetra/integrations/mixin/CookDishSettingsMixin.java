/*
 * Extends three static outputs of the cook's settings schema at return, all fed by
 * ModdedCooking.settingsDishes. recipes gains one allow-list entry per dish. stockId gives ids
 * outside minecraft and farmersdelight a key built from the full id. stockRows adds a Farmer's
 * Delight section with two shared steppers and the knife list from CookKit.KNIVES, then one
 * stepper per non-feast dish. Those per-dish rows get their keys by calling stockId, so they pass
 * through the stockId hook here as well.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.cook.settings.CookSettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchema;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.ArrayList;
import java.util.List;

import net.zentetra.integrations.compat.food.CookKit;
import net.zentetra.integrations.compat.food.ModdedCooking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the modded dishes to the cook's settings: an allow-list entry for each
 * dish, and stock rows for the meals together with the knives the cook may use.
 */
@Mixin(value = CookSettingsSchema.class, remap = false)
abstract class CookDishSettingsMixin {

    @Inject(method = "recipes", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$recipes(CallbackInfoReturnable<List<SettingsSchema.AllowListEntry>> cir) {
        try {
            var dishes = ModdedCooking.settingsDishes();
            // With no modded dishes, recipes is left unchanged.
            if (dishes.isEmpty()) return;
            // Additions go into a copy, which then replaces the return value.
            var out = new ArrayList<>(cir.getReturnValue());
            // Every modded dish starts allowed, and its tooltip is its needs text followed by the
            // OFF line.
            for (var d : dishes) out.add(new SettingsSchema.AllowListEntry(d.id(), d.label(), true,
                    d.needs() + "\nOFF: never makes it."));
            cir.setReturnValue(out);
        } catch (RuntimeException | LinkageError ignored) {}
    }

    /**
     * Dishes outside the minecraft and farmersdelight namespaces get a stock key
     * built from their whole id, with ':' turned into '.'.
     */
    @ModifyReturnValue(method = "stockId", at = @At("RETURN"), remap = false, require = 0)
    private static String zentetraIntegrations$stockId(String flattened, @Local(argsOnly = true) String id) {
        // Examples: "minecraft:bread" and ids under farmersdelight keep the flattened key, as does
        // an id without a colon; "ns:pie" becomes "stock_ns.pie".
        return id.startsWith("minecraft:") || id.startsWith("farmersdelight:") || id.indexOf(':') < 0
                ? flattened
                : "stock_" + id.replace(':', '.');
    }

    /** Stock rows for the modded meals, plus the knife allow-list. */
    @Inject(method = "stockRows", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$stock(CallbackInfoReturnable<List<SettingsSchema.Row>> cir) {
        try {
            var dishes = ModdedCooking.settingsDishes();
            // With no modded dishes, the whole stock section, knives included, is left out.
            if (dishes.isEmpty()) return;
            var out = new ArrayList<>(cir.getReturnValue());
            out.add(SettingsSchema.Row.header("Farmer's Delight"));
            // The two shared rows use fixed keys, not keys built through stockId.
            out.add(SettingsSchema.Row.numericStepper("integrations_addon_shelf", "All meals together",
                    CookKit.SHELF, 0, 512, 16).describedAs("How many Farmer's Delight meals to\nkeep in all. The emptiest dish is\nmade first. Set for 10 villagers,\nand it grows with the village.\n0: no limit."));
            out.add(SettingsSchema.Row.numericStepper("integrations_addon_leave", "Ingredients to leave",
                    CookKit.LEAVE, 0, 256, 8).describedAs("Farmer's Delight meals never take an\ningredient below this many, even\nwhen ordered."));
            var knives = new ArrayList<SettingsSchema.AllowListEntry>();
            // Each KNIVES entry gives the id at index 0 and the label at index 1; every knife
            // starts allowed.
            for (String[] k : CookKit.KNIVES) {
                knives.add(new SettingsSchema.AllowListEntry(k[0], k[1], true,
                        "ON: the cook may use it.\nOFF: never takes it."));
            }
            out.add(SettingsSchema.Row.allowList("integrations_knives", "Knives", knives)
                    .describedAs("Which knives the cook may take\nfrom storage for chopping. It takes\nthe one that lasts longest."));
            // group starts as the header just added. A new header is written only when a dish's
            // mod differs from the previous dish's, so if one mod's dishes are not adjacent, its
            // header appears more than once.
            String group = "Farmer's Delight";
            for (var d : dishes) {
                if (d.feast()) continue; // feasts get no stock row
                if (!d.mod().equals(group)) {
                    group = d.mod();
                    out.add(SettingsSchema.Row.header(group));
                }
                // The key comes through stockId and the default is the dish's own stock value.
                out.add(SettingsSchema.Row.numericStepper(CookSettingsSchema.stockId(d.id()), d.label(),
                        d.stock(), 0, 256, 8).describedAs("How many of this dish to keep.\nSet for 10 villagers, and it\ngrows with the village. 0 never\nmakes it."));
            }
            // If any step above throws, this is never reached and the unmodified rows are
            // returned.
            cir.setReturnValue(out);
        } catch (RuntimeException | LinkageError ignored) {}
    }
}
