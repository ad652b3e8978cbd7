/* Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent: a living entity is about to be hurt; cancelling prevents it. */
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;

    public LivingIncomingDamageEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }
}
