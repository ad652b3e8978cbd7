/* Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a profile, an inventory, a permission level and the messages shown. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private final java.util.Set<Component> actionBar = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int permissionLevel;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    /**
     * Reads the field set by setPermissionLevel, not server operator status as in Minecraft.
     */
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    @Override
    public void sendSystemMessage(Component message) { messages.add(message); }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        if (actionBar) this.actionBar.add(message);
    }

    /** Host side: whether a recorded message went to the action bar. */
    public boolean isActionBar(Component message) { return actionBar.contains(message); }

    /**
     * Unlike Minecraft's, sets no pickup delay, thrower or throw motion on the dropped item.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    public List<Component> getMessages() { return messages; }
}
