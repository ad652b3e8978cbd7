/* Stand-in for Minecraft's net.minecraft.core.BlockPos: an immutable block position. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static long asLong(int x, int y, int z) {
        long l = 0L;
        l |= ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS);
        l |= ((long) y & ((1L << Y_BITS) - 1));
        l |= ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS;
        return l;
    }

    public static int getX(long packed) { return (int) (packed << (64 - XZ_BITS - XZ_BITS - Y_BITS) >> (64 - XZ_BITS)); }

    public static int getY(long packed) { return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS)); }

    public static int getZ(long packed) { return (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS)); }

    public static BlockPos of(long packed) {
        return new BlockPos(getX(packed), getY(packed), getZ(packed));
    }

    public long asLong() { return asLong(getX(), getY(), getZ()); }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos above() { return relative(Direction.UP); }

    public BlockPos above(int n) { return relative(Direction.UP, n); }

    public BlockPos below() { return relative(Direction.DOWN); }

    public BlockPos below(int n) { return relative(Direction.DOWN, n); }

    public BlockPos relative(Direction d) { return relative(d, 1); }

    public BlockPos relative(Direction d, int n) {
        return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
    }

    public BlockPos immutable() { return this; }

    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /**
     * Builds a full list of new positions, with x fastest, then z, then y; Minecraft instead
     * yields one reused MutableBlockPos lazily, stepping x, then y, then z.
     */
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        List<BlockPos> out = new ArrayList<>();
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++)
                    out.add(new BlockPos(x, y, z));
        return out;
    }

    /**
     * Inherits offset, so a zero offset returns this mutable object itself, whereas Minecraft's
     * MutableBlockPos returns an immutable copy.
     */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
