// Stands in for the host: a two-block door that opens and closes as one.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class DoorBlock extends Block {
    public static final Property<Boolean> OPEN = BlockStateProperties.OPEN;
    public static final Property<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** The panel's thickness, as a share of the block. */
    private static final double PANEL = 3.0 / 16.0;

    public DoorBlock(Properties properties) {
        super(properties.noOcclusion());
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH, OPEN, false, HALF, DoubleBlockHalf.LOWER)));
    }

    /** A thin panel on the facing edge when closed; swung round to the next edge when open. */
    @Override
    public AABB getCollisionShape(BlockState state) {
        Direction edge = state.getValue(FACING);
        if (state.getValue(OPEN)) {
            edge = edge.getClockWise();
        }
        return switch (edge) {
            case NORTH -> new AABB(0, 0, 0, 1, 1, PANEL);
            case SOUTH -> new AABB(0, 0, 1 - PANEL, 1, 1, 1);
            case WEST -> new AABB(0, 0, 0, PANEL, 1, 1);
            default -> new AABB(1 - PANEL, 0, 0, 1, 1, 1);
        };
    }

    /** The other half of the same door passes its open state on. */
    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, Level level,
                                  BlockPos pos, BlockPos neighborPos) {
        Direction partner = state.getValue(HALF) == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN;
        if (dir == partner && neighbor.is(this) && neighbor.getValue(HALF) != state.getValue(HALF)) {
            return state.setValue(OPEN, neighbor.getValue(OPEN));
        }
        return state;
    }
}
