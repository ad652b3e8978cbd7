/* Stand-in for Minecraft's net.minecraft.world.item.component.CustomData: a copy-on-read compound tag stored on a stack. */
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public boolean contains(String key) { return tag.contains(key); }
    public boolean isEmpty() { return tag.isEmpty(); }
    public CompoundTag copyTag() { return tag.copy(); }

    @Override
    public boolean equals(Object o) { return o instanceof CustomData other && tag.equals(other.tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }
}
