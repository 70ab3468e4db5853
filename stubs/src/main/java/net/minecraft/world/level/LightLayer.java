// Stands in for the host: light from the sky or from blocks.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
