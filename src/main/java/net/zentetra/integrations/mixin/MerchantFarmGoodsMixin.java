/*
 * Extends the item list that MerchantCatalog.candidates returns for a profession, after it
 * returns. The original list is copied into a mutable list. Tag items are appended to it without
 * duplicates, and then, for the lumberjack, stripped log items are spliced in. The copy becomes
 * the result, as an unmodifiable list, only when something changed. Any runtime or linkage failure
 * leaves the original return value in place.
 */
package net.zentetra.integrations.mixin;

import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.visitors.MerchantCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.food.AddonRecipes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds to a merchant's candidate goods: the farmer gets the {@code merchant_farm_goods} tag when modded
 * crops are on, every profession gets its own {@code merchant_goods/<profession>} tag, and the lumberjack
 * gets the stripped variants of kitchen logs placed right after their base log (via
 * {@link AddonRecipes#kitchenLogs}). Best-effort.
 */
@Mixin(value = MerchantCatalog.class, remap = false)
abstract class MerchantFarmGoodsMixin {

    /**
     * Resolved once per class load; because getTagOrEmpty is used below, an unbound or empty tag
     * simply contributes no items.
     */
    private static final TagKey<Item> FARM_GOODS = TagKey.create(Registries.ITEM,
            ZenteTraIntegrations.id("merchant_farm_goods"));

    /**
     * require = 0 lets loading continue if this candidates signature is not found; the inject then
     * never runs.
     */
    @Inject(method = "candidates(Lcom/alex/test/village/villagers/core/Profession;)Ljava/util/List;",
            at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void zentetraIntegrations$moreGoods(Profession job, CallbackInfoReturnable<List<Item>> cir) {
        try {
            // Works on a copy so the list handed back by the original method is never mutated; it
            // is only replaced through setReturnValue.
            List<Item> out = new ArrayList<>(cir.getReturnValue());
            // Entries are only ever added, never removed, so a size different from this count
            // means something was appended.
            int before = out.size();

            // Farm goods, only for the farmer and only with modded crops on.
            if (job == Profession.FARMER && net.zentetra.integrations.Config.moddedCropsOn()) {
                for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(FARM_GOODS)) {
                    // The contains check keeps entries unique, including items already in the
                    // original list; it is a linear scan per tag entry.
                    if (!out.contains(h.value())) {
                        out.add(h.value());
                    }
                }
            }
            // Each merchant's own tag.
            TagKey<Item> own = TagKey.create(Registries.ITEM,
                    ZenteTraIntegrations.id("merchant_goods/" + job.name().toLowerCase(java.util.Locale.ROOT)));
            // The tag id uses the enum name lower-cased with Locale.ROOT, e.g. FARMER gives
            // merchant_goods/farmer, so the default locale cannot alter the id.
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(own)) {
                if (!out.contains(h.value())) {
                    out.add(h.value());
                }
            }
            // Stripped kitchen logs go in right after their base log.
            boolean swapped = job == Profession.LUMBERJACK && strippedKitchenLogs(out);
            if (swapped || out.size() != before) {
                // List.copyOf yields an unmodifiable list and throws on a null element; that
                // exception is caught below and the original result is kept.
                cir.setReturnValue(List.copyOf(out));
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    /** Inserts each kitchen log's stripped block item right after its base log in out; returns true if it added any. */
    private static boolean strippedKitchenLogs(List<Item> out) {
        // Config gate: when it is off the list is untouched and false reports no change.
        if (!net.zentetra.integrations.Config.on(net.zentetra.integrations.Config.KITCHEN_LOGS_ON)) return false;
        boolean changed = false;
        for (AddonRecipes.KitchenLog log : AddonRecipes.kitchenLogs()) {
            // indexOf is recomputed for every log, so earlier insertions that shifted positions
            // cannot misplace later ones; logs absent from the list are skipped.
            int at = out.indexOf(log.log());
            if (at < 0) continue;
            Item stripped = null;
            // The stripped variant is taken to be the first BlockItem among the log's extras;
            // later ones are ignored, and a log with none adds nothing.
            for (net.minecraft.world.item.ItemStack e : log.extras()) {
                if (e.getItem() instanceof net.minecraft.world.item.BlockItem) { stripped = e.getItem(); break; }
            }
            // Only items MerchantCatalog.sellable accepts are added, and contains avoids a second
            // copy when a tag pass already put the item in.
            if (stripped != null && MerchantCatalog.sellable(stripped) && !out.contains(stripped)) {
                // Example: out = [logA, logB] with logA at index 0 gives [logA, strippedA, logB].
                out.add(at + 1, stripped);
                changed = true;
            }
        }
        return changed;
    }
}
