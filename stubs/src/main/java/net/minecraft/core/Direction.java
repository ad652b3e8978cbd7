/* Stand-in for Minecraft's net.minecraft.core.Direction: the six block faces. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/**
 * Only steps and axis here; Minecraft's enum also gives opposites, rotations and lookups by name
 * or vector.
 */
public enum Direction {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int getStepX() { return stepX; }

    public int getStepY() { return stepY; }

    public int getStepZ() { return stepZ; }

    public Axis getAxis() { return axis; }

    public enum Axis {
        X, Y, Z
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
