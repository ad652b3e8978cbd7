/* Stand-in for Minecraft's net.minecraft.world.entity.Mob: navigation, move and look controls and drop chances as plain data. */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    protected PathNavigation navigation;
    protected MoveControl moveControl;
    protected LookControl lookControl;

    /**
     * Builds only navigation, move and look controls; Minecraft's Mob also makes jump control,
     * body rotation and goal selectors.
     */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        this.moveControl = new MoveControl(this);
        this.lookControl = new LookControl(this);
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
}
