/* Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: the empty and full-block shapes. */
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(true);
    private static final VoxelShape BLOCK = new VoxelShape(false);

    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape block() { return BLOCK; }
}
