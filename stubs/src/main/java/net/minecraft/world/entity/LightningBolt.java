// Stands in for the host: a lightning strike, gone again after its flash.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private static final int FLASH_TICKS = 8;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        if (tickCount >= FLASH_TICKS) {
            discard();
        }
    }
}
