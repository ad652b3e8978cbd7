/* Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays. */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent ANVIL_USE = register("block.anvil.use");
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(register("item.armor.equip_leather"));
    public static final SoundEvent AXE_STRIP = register("item.axe.strip");
    public static final SoundEvent BELL_BLOCK = register("block.bell.use");
    public static final SoundEvent FENCE_GATE_CLOSE = register("block.fence_gate.close");
    public static final SoundEvent FENCE_GATE_OPEN = register("block.fence_gate.open");
    public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish");
    public static final SoundEvent GRASS_PLACE = register("block.grass.place");
    public static final SoundEvent HOE_TILL = register("item.hoe.till");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = register("block.iron_trapdoor.close");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = register("block.iron_trapdoor.open");
    public static final SoundEvent ITEM_BREAK = register("entity.item.break");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent STONE_HIT = register("block.stone.hit");
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = register("block.sweet_berry_bush.pick_berries");

    /**
     * Nothing is registered, unlike Minecraft's sound registry entries, and the leather-equip
     * holder is direct rather than a registry reference.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
