// Stands in for the host: the kinds of column height a level answers.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Above the highest block that stops movement. */
        MOTION_BLOCKING
    }
}
