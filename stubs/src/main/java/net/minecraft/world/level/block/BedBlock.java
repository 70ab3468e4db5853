// Stands in for the host: one half of a bed.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The game's bed also has an OCCUPIED property and a block entity.
 */
public class BedBlock extends Block {
    public BedBlock(Properties properties) {
        super(properties.height(9.0 / 16.0).tag(BlockTags.BEDS));
        registerDefaultState(new BlockState(this, Map.of(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH,
                BlockStateProperties.BED_PART, BedPart.FOOT)));
    }
}
