// Stands in for the host: iron bars and glass panes.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties properties) {
        super(properties.noOcclusion());
    }
}
