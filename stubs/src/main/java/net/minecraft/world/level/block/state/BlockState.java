/* Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block plus its property values. */
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }

    public boolean isAir() { return owner.properties().isAir; }

    public boolean canBeReplaced() { return owner.properties().replaceable; }

    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return owner.properties().hasCollision ? Shapes.block() : Shapes.empty();
    }

    /**
     * True whenever the block has collision here, since every collision shape is either a full
     * cube or empty.
     */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return !getCollisionShape(level, pos).isEmpty(); }

    public FluidState getFluidState() { return owner.getFluidState(this); }

    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    /**
     * Returns a new object on each call, unlike Minecraft, which hands back a shared state, so
     * only equals, not ==, compares states here. The value isn't checked against the property's
     * allowed values, unlike Minecraft, which throws for a value that isn't allowed.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(owner, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() { return 31 * System.identityHashCode(owner) + values.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(owner.toString());
        if (!values.isEmpty()) {
            b.append('[');
            values.forEach((p, v) -> b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(p.getName()).append('=').append(v));
            b.append(']');
        }
        return b.toString();
    }
}
