// Stands in for the host: a thin growth, such as sculk vein, on any of a block's faces.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class MultifaceBlock extends Block {
    private static final Map<Direction, Property<Boolean>> FACES = new EnumMap<>(Map.of(
            Direction.DOWN, BlockStateProperties.DOWN, Direction.UP, BlockStateProperties.UP,
            Direction.NORTH, BlockStateProperties.NORTH, Direction.SOUTH, BlockStateProperties.SOUTH,
            Direction.WEST, BlockStateProperties.WEST, Direction.EAST, BlockStateProperties.EAST));

    public MultifaceBlock(Properties properties) {
        // This stub forces no collision whatever the properties say, while the game's class keeps
        // the properties it is given.
        super(properties.noCollission());
        Map<Property<?>, Comparable<?>> none = new HashMap<>();
        FACES.values().forEach(face -> none.put(face, false));
        registerDefaultState(new BlockState(this, none));
    }

    public static Property<Boolean> getFaceProperty(Direction face) {
        return FACES.get(face);
    }
}
