/*
 * Intercepts the return value of the client language lookup. When the lookup has fallen back to
 * the key itself, it builds a title-cased name for food items from the key's last segment. Names
 * are computed once per key and cached, including the empty string for non-food keys, so repeated
 * lookups of such keys skip the registry.
 */
package net.zentetra.integrations.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * A food item with no translation entry of its own gets a name made from its registry path,
 * e.g. {@code item.mod.baked_apple} reads "Baked Apple".
 *
 * Only food is named this way, and only when the key came back unchanged - an entry of its
 * own, in any language, always wins.
 */
@Mixin(targets = "net.minecraft.client.resources.language.ClientLanguage")
abstract class MissingFoodNameMixin {

    @Unique
    private static final Map<String, String> zentetraIntegrations$names = new ConcurrentHashMap<>();

    @ModifyReturnValue(method = "getOrDefault", at = @At("RETURN"), require = 0)
    private String zentetraIntegrations$foodName(String found, String key, String fallback) {
        // A miss shows up as found equal to key and key equal to fallback: the caller passed the
        // key as its own fallback and got it back.
        if (found != null && key != null && found.equals(key) && key.equals(fallback)
                && key.startsWith("item.")) {
            try {
                // If the name function throws, nothing is stored for the key, and the next lookup
                // tries again.
                String name = zentetraIntegrations$names.computeIfAbsent(key,
                        MissingFoodNameMixin::zentetraIntegrations$name);
                return name.isEmpty() ? found : name;
            } catch (RuntimeException | LinkageError ignored) {
                return found;
            }
        }
        return found;
    }

    @Unique
    private static String zentetraIntegrations$name(String key) {
        String[] parts = key.split("\\.");
        // Keys with more or fewer than three dot-separated parts, such as item.mod.a.b, get no
        // name.
        if (parts.length != 3) return "";
        ResourceLocation id = ResourceLocation.tryBuild(parts[1], parts[2]);
        // tryBuild returns null when the namespace or path holds characters that are not allowed.
        if (id == null) return "";
        Item item = BuiltInRegistries.ITEM.get(id);
        // An unknown id comes back from the defaulted item registry as air. It is rejected along
        // with items that lack the food component.
        if (item == Items.AIR || !item.components().has(DataComponents.FOOD)) return "";

        StringBuilder out = new StringBuilder();
        for (String word : parts[2].split("_")) {
            // Empty words from doubled or edge underscores are skipped, so baked__apple still
            // reads Baked Apple.
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }
}
