// Stands in for the host: the block tags the mod tests.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> BEDS = new TagKey<>(ResourceLocation.withDefaultNamespace("beds"));
    /** Glass and the other blocks water cannot pass. */
    public static final TagKey<Block> IMPERMEABLE = new TagKey<>(ResourceLocation.withDefaultNamespace("impermeable"));

    private BlockTags() {
    }
}
