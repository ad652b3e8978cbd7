/* Stand-in for the villages mod's com.alex.test.village.villagers.guard.GuardArmorUtils: only what ZenteTra Integrations uses. */
package com.alex.test.village.villagers.guard;

import com.alex.test.village.villagers.blacksmith.ForgeOrderBook;
import com.alex.test.village.villagers.tools.ToolSelectionHelper;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class GuardArmorUtils {
    private GuardArmorUtils() {}

    public static Set<Item> allowedArmorFor(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> Set.of(Items.LEATHER_HELMET, Items.CHAINMAIL_HELMET, Items.IRON_HELMET,
                    Items.GOLDEN_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET);
            case CHEST -> Set.of(Items.LEATHER_CHESTPLATE, Items.CHAINMAIL_CHESTPLATE, Items.IRON_CHESTPLATE,
                    Items.GOLDEN_CHESTPLATE, Items.DIAMOND_CHESTPLATE, Items.NETHERITE_CHESTPLATE);
            case LEGS -> Set.of(Items.LEATHER_LEGGINGS, Items.CHAINMAIL_LEGGINGS, Items.IRON_LEGGINGS,
                    Items.GOLDEN_LEGGINGS, Items.DIAMOND_LEGGINGS, Items.NETHERITE_LEGGINGS);
            case FEET -> Set.of(Items.LEATHER_BOOTS, Items.CHAINMAIL_BOOTS, Items.IRON_BOOTS,
                    Items.GOLDEN_BOOTS, Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS);
            default -> Set.of();
        };
    }

    public static TagKey<Item> tagForSlot(EquipmentSlot slot) {
        String path = switch (slot) {
            case HEAD -> "head_armor";
            case CHEST -> "chest_armor";
            case LEGS -> "leg_armor";
            case FEET -> "foot_armor";
            default -> null;
        };
        return path == null ? null
                : TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    public static long quality(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem armour)) return 0L;
        double measure = ForgeOrderBook.tierOf(armour) * 100.0 + armour.getDefense() + armour.getToughness() / 10.0;
        return ToolSelectionHelper.byMeasure(measure, stack);
    }
}
