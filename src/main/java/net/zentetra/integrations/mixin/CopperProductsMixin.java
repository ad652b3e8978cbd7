/*
 * Extends the blacksmith's product allow-list after the target builds it. Copper product rows are
 * added only when leafscopperbackport is loaded and are on by default. Order rows are added for
 * each mod that is loaded, with a default taken from ModdedForgeOrders and a tooltip chosen by the
 * product key.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.blacksmith.settings.BlacksmithSettingsSchema;
import com.alex.test.village.villagers.settings.SettingsSchema;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.ModList;
import net.zentetra.integrations.compat.orders.ModdedForgeOrders;
import net.zentetra.integrations.compat.tools.CopperSmithing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The blacksmith's product list, with the copper line and modded order rows added. */
@Mixin(value = BlacksmithSettingsSchema.class, remap = false)
abstract class CopperProductsMixin {
    /**
     * Hooks at RETURN and is cancellable, so the finished list can be replaced. With require = 0,
     * the game still loads if productEntries is not found.
     */
    @Inject(method = "productEntries", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$copper(CallbackInfoReturnable<List<SettingsSchema.AllowListEntry>> cir) {
        try {
            ModList mods = ModList.get();
            // Works on a copy so the list TT returned is never changed in place. A null return
            // throws here, and the catch then keeps TT's result.
            List<SettingsSchema.AllowListEntry> out = new ArrayList<>(cir.getReturnValue());
            if (mods.isLoaded("leafscopperbackport")) {
                // Only the first two columns of each copper row are used, and every copper entry
                // starts enabled.
                for (String[] r : CopperSmithing.PRODUCT_ROWS) {
                    out.add(new SettingsSchema.AllowListEntry(r[0], r[1], true,
                            "Copper armour for Guards in leather or less, and when\n"
                            + "ordered on the Stock tab.\nForged from the village's copper ingots.\n"
                            + "(ZenteTra Integrations)"));
                }
            }
            // Column 0 of each order row is the mod id checked below. Columns 2 and 3 become the
            // entry, and column 2 also picks the default and the tooltip: a key ending in _knife,
            // the key crossbow, or any other key.
            for (String[] r : ModdedForgeOrders.ORDER_PRODUCT_ROWS) {
                if (!mods.isLoaded(r[0])) continue;
                out.add(new SettingsSchema.AllowListEntry(r[2], r[3],
                        ModdedForgeOrders.onByDefault(r[2]),
                        r[2].endsWith("_knife")
                                ? "For Cooks to chop with, and to order.\n"
                                + "Made when a Cook has none or a worn one.\n"
                                + "OFF: never made, even when ordered.\n"
                                + "(ZenteTra Integrations)"
                                : r[2].equals("crossbow")
                                ? "Made when ordered on the Stock tab, and for\n"
                                + "Archers whose Weapon switch is set to Crossbow.\n"
                                + "2 iron ingots and 2 string (it makes the\n"
                                + "tripwire hook too).\nOFF: never made.\n"
                                + "(ZenteTra Integrations)"
                                : "Only made when ordered on the Stock tab.\n"
                                + "OFF: never made, even when ordered.\n"
                                + "(ZenteTra Integrations)"));
            }
            // The return value is replaced only when rows were added, so with no matching mods
            // TT's own list object is returned.
            if (out.size() != cir.getReturnValue().size()) cir.setReturnValue(out);
        } catch (RuntimeException | LinkageError ignored) { }
    }
}
