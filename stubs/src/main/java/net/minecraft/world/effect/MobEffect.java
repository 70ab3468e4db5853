// Stands in for the host: a status effect.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public record MobEffect(ResourceLocation id) {
    @Override
    public String toString() {
        return id.toString();
    }
}
