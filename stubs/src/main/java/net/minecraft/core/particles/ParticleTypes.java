// Stands in for the host: the particles the mod sends.
package net.minecraft.core.particles;

/**
 * Here these are bare names; the game registers each particle type.
 */
public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType("snowflake");
    public static final SimpleParticleType SOUL = new SimpleParticleType("soul");
    public static final SimpleParticleType SQUID_INK = new SimpleParticleType("squid_ink");

    private ParticleTypes() {
    }
}
