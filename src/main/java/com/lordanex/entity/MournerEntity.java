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
 * Stands with its back to the nearest player and slowly turns its head around
 * as they approach, whispering now and then. It vanishes with a whisper once
 * its head has turned fully and the player is close, or when touched or hurt;
 * it also leaves when no player is near or after its lifetime runs out.
 */
public class MournerEntity extends Monster {
    /**
     * Lifetime is 20 * 60 = 1200 ticks. It only counts down while a player is within 48 blocks.
     */
    private int lifeTicks = 20 * 60;
    private float headTurn;

    public MournerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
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
        if (this.level().isClientSide) return;

        Player target = this.level().getNearestPlayer(this, 48);
        if (target == null) {
            this.discard();
            return;
        }

        // Body faces away from the player
        float awayYaw = (float) (Mth.atan2(this.getZ() - target.getZ(), this.getX() - target.getX()) * Mth.RAD_TO_DEG) - 90.0f;
        this.setYRot(awayYaw);
        this.yBodyRot = awayYaw;

        // Head turns toward the player as they get within 12 blocks,
        // reaching fully around at 4 blocks
        double dist = this.distanceTo(target);
        // The amount is linear between 12 and 4 blocks. For example, 12 gives 0, 8 gives 0.5 and 4
        // or closer gives 1.
        float lookAmount = dist >= 12 ? 0 : (dist <= 4 ? 1 : (float) ((12 - dist) / 8));
        // Ease toward the target amount
        // Each tick closes 4% of the remaining gap. Going from 0 toward 1 passes 0.97 after about
        // 86 ticks.
        headTurn += (lookAmount - headTurn) * 0.04f;
        // At headTurn 1 the head is 180 degrees from the body, facing the player.
        this.setYHeadRot(awayYaw + 180.0f * headTurn);
        this.setXRot(0);

        // A faint whisper plays every 80 ticks, about every 4 seconds.
        if (this.tickCount % 80 == 0) {
            this.level().playSound(null, this.getX(), this.getEyeY(), this.getZ(),
                    LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.4f, 1.5f + this.random.nextFloat() * 0.1f);
        }

        // Both conditions are needed. The player must stay within 3.5 blocks while the head
        // finishes turning, not just pass by.
        if (headTurn > 0.97f && dist < 3.5) {
            vanishWhispering();
            return;
        }

        lifeTicks--;
        if (lifeTicks <= 0) this.discard();
    }

    @Override
    public void playerTouch(Player player) {
        if (!this.level().isClientSide) vanishWhispering();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!this.level().isClientSide) vanishWhispering();
        // Returning false means it takes no damage. Any hit only makes it vanish.
        return false;
    }

    private void vanishWhispering() {
        this.level().playSound(null, this.getX(), this.getEyeY(), this.getZ(),
                LordaNex.WHISPER.get(), SoundSource.HOSTILE, 1.0f, 0.8f);
        this.discard();
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /** Keeps the mourner from despawning. */
    @Override
    public void checkDespawn() {
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
