/* Stand-in for Minecraft's net.minecraft.world.entity.animal.IronGolem. */
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        registerAttribute(Attributes.MAX_HEALTH, 100.0);
        registerAttribute(Attributes.ATTACK_DAMAGE, 15.0);
        setHealth(getMaxHealth());
    }
}
