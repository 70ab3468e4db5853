package com.lordanex.entity;

import com.lordanex.LordaNex;

import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The Tall One: a night-only figure that stands far out under the open sky and
 * always faces the nearest player. It vanishes when the player walks up to it,
 * when it is touched or hurt, or at daybreak; it also leaves when no player is
 * in range or after its lifetime runs out.
 */
public class TallOneEntity extends Monster {

    /**
     * It spawns 40 to 55 blocks ahead of the player, so the range reaches past the farthest spawn.
     */
    private static final double PLAYER_RANGE = 64.0D;
    /** Vanishes once the player has come this close; it is meant to be seen only from afar. */
    private static final double VANISH_DISTANCE = 16.0D;

    /** Lifetime is 20 * 60 = 1200 ticks, counted only while a player is in range. */
    private int lifeTicks = 20 * 60;

    public TallOneEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, PLAYER_RANGE);
    }

    @Override
    protected void registerGoals() {
        // No goals: all behaviour is driven from tick().
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        Player player = level().getNearestPlayer(this, PLAYER_RANGE);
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

        // Walking up to it, or the sun coming up, makes it vanish.
        if (this.distanceTo(player) < VANISH_DISTANCE || !level().isNight()) {
            vanish();
            return;
        }

        if (--lifeTicks <= 0) {
            this.discard();
        }
    }

    @Override
    public void playerTouch(Player player) {
        if (!level().isClientSide) {
            vanish();
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!level().isClientSide) {
            vanish();
        }
        // Always false, so it never takes damage.
        return false;
    }

    private void vanish() {
        level().playSound(null, this.getX(), this.getEyeY(), this.getZ(),
                LordaNex.EERIE_SHIMMER.get(), SoundSource.HOSTILE, 1.2F, 0.5F);
        this.discard();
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
