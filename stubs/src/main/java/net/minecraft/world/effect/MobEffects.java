/* Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the vanilla effects that the vanilla foods carry. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> HUNGER = register(MobEffectCategory.HARMFUL, 5797459);
    public static final Holder<MobEffect> POISON = register(MobEffectCategory.HARMFUL, 8889187);
    public static final Holder<MobEffect> CONFUSION = register(MobEffectCategory.HARMFUL, 5578058);

    /**
     * Direct holders, not registered references as in Minecraft.
     */
    private static Holder<MobEffect> register(MobEffectCategory category, int color) {
        return Holder.direct(new MobEffect(category, color));
    }

    private MobEffects() {}
}
