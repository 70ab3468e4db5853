// Stands in for the host: the block state properties shared by the stand-in's blocks.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final Property<Boolean> OPEN = bool("open");
    public static final Property<Boolean> LIT = bool("lit");
    public static final Property<Boolean> DOWN = bool("down");
    public static final Property<Boolean> UP = bool("up");
    public static final Property<Boolean> NORTH = bool("north");
    public static final Property<Boolean> SOUTH = bool("south");
    public static final Property<Boolean> WEST = bool("west");
    public static final Property<Boolean> EAST = bool("east");
    public static final Property<Direction> HORIZONTAL_FACING =
            new Property<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF =
            new Property<>("half", List.of(DoubleBlockHalf.values()));
    public static final Property<BedPart> BED_PART = new Property<>("part", List.of(BedPart.values()));
    public static final Property<ChestType> CHEST_TYPE = new Property<>("type", List.of(ChestType.values()));
    public static final Property<Integer> ROTATION_16 = new Property<>("rotation", range(16));

    private BlockStateProperties() {
    }

    private static Property<Boolean> bool(String name) {
        return new Property<>(name, List.of(false, true));
    }

    private static List<Integer> range(int count) {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values.add(i);
        }
        return values;
    }
}
