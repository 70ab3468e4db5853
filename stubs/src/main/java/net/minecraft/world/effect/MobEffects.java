// Stands in for the host: the effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final MobEffect BLINDNESS = new MobEffect(ResourceLocation.withDefaultNamespace("blindness"));
    public static final MobEffect DARKNESS = new MobEffect(ResourceLocation.withDefaultNamespace("darkness"));
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect(ResourceLocation.withDefaultNamespace("slowness"));

    private MobEffects() {
    }
}
