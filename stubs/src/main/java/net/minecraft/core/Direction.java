// Stands in for the host: the six block faces.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /** Horizontal data values: 0 south, 1 west, 2 north, 3 east, clockwise seen from above. */
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.abs(value % 4)];
    }

    /** The horizontal direction a yaw faces; yaw 0 faces south (+Z). */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3);
    }

    public int get2DDataValue() {
        for (int i = 0; i < 4; i++) {
            if (BY_2D[i] == this) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For UP or DOWN the game throws IllegalStateException; this stub gets data value -1 and
     * returns SOUTH (-1 + 1 = 0).
     */
    public Direction getClockWise() {
        return from2DDataValue(get2DDataValue() + 1);
    }

    /**
     * Likewise UP or DOWN gives NORTH here (-1 + 3 = 2), where the game throws.
     */
    public Direction getCounterClockWise() {
        return from2DDataValue(get2DDataValue() + 3);
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}
