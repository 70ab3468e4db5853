// Stands in for the host: the sounds a block's material makes.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_STEP);
    public static final SoundType DEEPSLATE = new SoundType(SoundEvents.DEEPSLATE_STEP);
    public static final SoundType WOOD = new SoundType(SoundEvents.WOOD_STEP);
    public static final SoundType GRASS = new SoundType(SoundEvents.GRASS_STEP);
    public static final SoundType GLASS = new SoundType(SoundEvents.GLASS_STEP);

    private final SoundEvent stepSound;

    /**
     * Only a step sound here; Minecraft's also holds break, place, hit and fall sounds.
     */
    public SoundType(SoundEvent stepSound) {
        this.stepSound = stepSound;
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }
}
