package com.lordanex.entity;

import com.lordanex.LordaNex;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Void Stalker: a night-only figure that always faces the nearest
 * player and slowly backs away when they get near. It melts into smoke and
 * despawns when the player comes too close, when it is touched or hurt,
 * when it backs into a wall, at daybreak, or when its life runs out.
 */
public class VoidStalkerEntity extends Monster {

    /** Melts as soon as the player is closer than this. */
    private static final double MELT_DISTANCE = 8.0D;
    /** Backs away while the player is closer than this. */
    private static final double COMFORT_DISTANCE = 14.0D;
    private static final int MELT_DURATION = 35;

    private boolean melting;
    private int meltTicks;
    /** Remaining life in ticks; overridden by {@link #setLife(int)}. */
    private int lifeTicks = 1200;

    public VoidStalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D);
    }

    public void setLife(int ticks) {
        this.lifeTicks = ticks;
    }

    @Override
    protected void registerGoals() {
        // No goals — hand-driven.
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        // Unlike StalkerEntity, having no player within 64 blocks removes it at once.
        Player player = level().getNearestPlayer(this, 64.0D);
        if (player == null) {
            this.discard();
            return;
        }
        this.getLookControl().setLookAt(player, 30.0F, 30.0F);
        // Always turn to face the player.
        float yaw = (float) (Mth.atan2(player.getZ() - this.getZ(),
                player.getX() - this.getX()) * Mth.RAD_TO_DEG) - 90.0F;
        this.setYRot(yaw);
        this.yBodyRot = yaw;

        if (melting) {
            // Dissolve: drift down, smoke.
            this.setPos(this.getX(), this.getY() - 0.06D, this.getZ());
            // Smoke every other tick, 3 particles each.
            if (level() instanceof ServerLevel serverLevel && tickCount % 2 == 0) {
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, this.getX(), this.getY() + 0.4D,
                        this.getZ(), 3, 0.2D, 0.1D, 0.2D, 0.01D);
            }
            if (++meltTicks >= MELT_DURATION) {
                this.discard();
            }
            return;
        }

        double dist = this.distanceTo(player);
        // Between 8 and 14 blocks it backs away. Closer than 8, or at daybreak, it melts.
        if (dist < MELT_DISTANCE || !level().isNight()) {
            startMelting();
            return;
        }

        if (dist < COMFORT_DISTANCE) {
            // Slowly back away from the player; melt if something blocks the way.
            Vec3 away = this.position().subtract(player.position())
                    .multiply(1.0D, 0.0D, 1.0D);
            // The horizontal offset can be zero, for example with a player 10 blocks straight
            // above. Skipping it avoids normalizing a zero vector.
            if (away.lengthSqr() > 0.0001D) {
                // 0.05 blocks per tick, about 1 block per second.
                Vec3 step = away.normalize().scale(0.05D);
                this.move(MoverType.SELF, step);
                // Set by move() when the step hits a wall sideways.
                if (this.horizontalCollision) {
                    startMelting();
                    return;
                }
            }
        }

        // Life only counts while not melting. The default of 1200 ticks is 60 seconds.
        if (--lifeTicks <= 0) {
            startMelting();
        }
    }

    /** Starts sinking into smoke, with a sound; does nothing if already melting. */
    private void startMelting() {
        // Repeat calls from touch, hurt or tick play the sound only once.
        if (melting) {
            return;
        }
        melting = true;
        setNoGravity(true);
        noPhysics = true;
        level().playSound(null, this.getX(), this.getY(), this.getZ(),
                LordaNex.EERIE_SHIMMER.get(), SoundSource.HOSTILE, 1.2F, 0.7F);
    }

    @Override
    public void playerTouch(Player player) {
        if (!level().isClientSide) {
            // Touching it makes it melt.
            startMelting();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!level().isClientSide) {
            startMelting();
        }
        // Always false, so it never takes damage.
        return false;
    }

    public boolean isMelting() {
        return melting;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void checkDespawn() {
        // Removed only by its own logic.
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
