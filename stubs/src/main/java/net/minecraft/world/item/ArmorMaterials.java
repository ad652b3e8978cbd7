/* Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterials: the vanilla materials that the vanilla armour items are made of. */
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Holder;

public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = register(1, 2, 3, 1, 3, 15, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> CHAIN = register(1, 4, 5, 2, 4, 12, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> IRON = register(2, 5, 6, 2, 5, 9, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> GOLD = register(1, 3, 5, 2, 7, 25, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> DIAMOND = register(3, 6, 8, 3, 11, 10, 2.0F, 0.0F);
    public static final Holder<ArmorMaterial> NETHERITE = register(3, 6, 8, 3, 11, 15, 3.0F, 0.1F);

    /**
     * Holder.direct holders are not registered, unlike Minecraft's, so they have no registry key.
     */
    private static Holder<ArmorMaterial> register(int boots, int leggings, int chestplate, int helmet, int body,
                                                  int enchantment, float toughness, float knockback) {
        Map<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.BOOTS, boots);
        defense.put(ArmorItem.Type.LEGGINGS, leggings);
        defense.put(ArmorItem.Type.CHESTPLATE, chestplate);
        defense.put(ArmorItem.Type.HELMET, helmet);
        defense.put(ArmorItem.Type.BODY, body);
        return Holder.direct(new ArmorMaterial(defense, enchantment, toughness, knockback));
    }

    private ArmorMaterials() {}
}
