// Stands in for the host: one named property of a block state and the values it may take.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public boolean isPossible(T value) {
        return values.contains(value);
    }

    @Override
    public String toString() {
        return name;
    }
}
