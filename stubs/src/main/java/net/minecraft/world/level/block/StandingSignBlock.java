// Stands in for the host: a sign on a post, turned to one of 16 rotations.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class StandingSignBlock extends Block {
    public StandingSignBlock(Properties properties) {
        super(properties.noCollission());
        registerDefaultState(new BlockState(this, Map.of(BlockStateProperties.ROTATION_16, 0)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SignBlockEntity(pos, state);
    }
}
