// Stands in for the host: a candle, giving light only while lit.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CandleBlock extends Block {
    public CandleBlock(Properties properties) {
        super(properties.noCollission());
        registerDefaultState(new BlockState(this, Map.of(BlockStateProperties.LIT, false)));
    }

    @Override
    public int getLightEmission(BlockState state) {
        return state.getValue(BlockStateProperties.LIT) ? 3 : 0;
    }
}
