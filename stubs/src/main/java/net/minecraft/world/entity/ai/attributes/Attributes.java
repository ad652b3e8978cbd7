/* Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the vanilla attributes the mod reads. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Holder.direct holders carry no registry key, unlike Minecraft's registered attribute references.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH =
            Holder.direct(new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final Holder<Attribute> ATTACK_DAMAGE =
            Holder.direct(new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));

    private Attributes() {}
}
