package com.lordanex.entity;

import com.lordanex.LordaNex;

import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * When the block light around it is low, it circles the nearest player at a
 * fixed radius and now and then darts quickly around the circle. In bright
 * block light it moves away from the player instead. If it gets too close,
 * is touched or is hurt, it vanishes with a loud cave sound. It also leaves
 * when no player is near or after its lifetime runs out.
 */
public class CrawlerEntity extends Monster {
    /**
     * Lifetime is 20 * 30 = 600 ticks, about 30 seconds at 20 ticks per second. It only counts
     * down on ticks where a player is within 48 blocks.
     */
    private int lifeTicks = 20 * 30;
    private double circleAngle;
    private int dartTicks;
    /**
     * The first dart comes after 120 ticks of slow circling. Each later gap is 120 to 199 ticks.
     */
    private int dartIn = 120;

    public CrawlerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
        this.circleAngle = this.random.nextDouble() * Math.PI * 2;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FOLLOW_RANGE, 64);
    }

    @Override
    protected void registerGoals() {
    }

    @Override
    public void tick() {
        super.tick();
        // Movement, sounds and removal run only on the server. The client gets the base tick and
        // nothing more.
        if (this.level().isClientSide) return;

        Player target = this.level().getNearestPlayer(this, 48);
        if (target == null) {
            this.discard();
            return;
        }

        this.getLookControl().setLookAt(target, 40, 40);

        // Only block light is checked, so daylight from the sky never counts as bright. A block
        // light of 10 or more sends it fleeing.
        boolean dark = this.level().getBrightness(LightLayer.BLOCK,
                this.blockPosition()) < 10;

        Vec3 step;
        if (!dark) {
            // Bright: move away from the player
            step = this.position().subtract(target.position()).multiply(1, 0, 1).normalize().scale(0.35);
        } else {
            // Now and then dart quickly around the circle, otherwise circle slowly
            if (dartTicks > 0) {
                dartTicks--;
            } else {
                dartIn--;
                if (dartIn <= 0) {
                    dartIn = 120 + this.random.nextInt(80);
                    dartTicks = 12;
                }
            }
            // The angle is in radians and the circle has a radius of 10 blocks. Slow circling
            // moves the target spot 0.2 blocks per tick. A dart moves it 2.2 blocks per tick, and
            // over its 12 ticks it sweeps 2.64 rad, about 151 degrees.
            circleAngle += dartTicks > 0 ? 0.22 : 0.02;
            Vec3 spot = target.position().add(Math.cos(circleAngle) * 10, 0, Math.sin(circleAngle) * 10);
            Vec3 toward = spot.subtract(this.position()).multiply(1, 0, 1);
            double dist = toward.length();
            // Very short vectors are not normalized. Capping the step at the remaining distance
            // keeps it from overshooting the spot.
            if (dist > 0.01) {
                double speed = dartTicks > 0 ? 0.5 : 0.25;
                step = toward.normalize().scale(Math.min(speed, dist));
            } else {
                step = Vec3.ZERO;
            }
        }

        this.move(MoverType.SELF, step);

        // Facing is only updated while moving. atan2 of a zero step would snap the yaw to -90
        // every tick it stands still.
        if (step.lengthSqr() > 0.0001) {
            // atan2(z, x) minus 90 gives Minecraft yaw, where 0 faces +Z. For example, a step
            // along +Z gives 90 - 90 = 0.
            float yaw = (float) (Mth.atan2(step.z, step.x) * Mth.RAD_TO_DEG) - 90.0f;
            this.setYRot(yaw);
            this.yBodyRot = yaw;
            if (this.tickCount % 4 == 0) {
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.STONE_STEP, SoundSource.HOSTILE, 0.4f, 1.5f + this.random.nextFloat() * 0.2f);
            }
        }

        // A 0.8% chance per tick works out to about one whisper every 125 ticks on average.
        if (this.random.nextFloat() < 0.008f) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.5f, 1.4f);
        }

        // If it reaches the player, it vanishes
        if (this.distanceTo(target) < 1.5f) {
            vanish();
            return;
        }

        lifeTicks--;
        if (lifeTicks <= 0) this.discard();
    }

    @Override
    public void playerTouch(Player player) {
        if (!this.level().isClientSide) vanish();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!this.level().isClientSide) vanish();
        // Returning false means it takes no damage. Any hit, even from a non-player, only makes it
        // vanish.
        return false;
    }

    private void vanish() {
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 3.0f, 1.2f);
        this.discard();
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /** Keeps the crawler from despawning. */
    @Override
    public void checkDespawn() {
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
