/* Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: equipment, health and attributes as plain data. */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        registerAttribute(Attributes.MAX_HEALTH, Attributes.MAX_HEALTH.value().getDefaultValue());
        this.health = getMaxHealth();
    }

    /**
     * Not a Minecraft method; Minecraft gives a type's attributes from its attribute supplier,
     * whereas here each subclass registers them after construction.
     */
    public AttributeInstance registerAttribute(Holder<Attribute> attribute, double base) {
        AttributeInstance a = attributes.computeIfAbsent(attribute, h -> new AttributeInstance(h, base));
        a.setBaseValue(base);
        return a;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() {
        AttributeInstance a = getAttribute(Attributes.MAX_HEALTH);
        return a == null ? 0.0F : (float) a.getValue();
    }
    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public boolean isBaby() { return false; }
    /**
     * Always false here; Minecraft's reports whether a sleeping position is set.
     */
    public boolean isSleeping() { return false; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /**
     * Only records the hand; Minecraft's also starts the swing timer and tells nearby clients.
     */
    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }
}
