/*
 * Runs only on the server: each tick an untriggered mimic checks for a survival-style player
 * within 4 blocks. trigger then sets that player as target, adds a melee goal and plays two
 * sounds. After that, tick counts attack time instead of checking for players.
 */
package com.lordanex.entity;

import com.lordanex.LordaNex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A mimic that waits silently until a player who is not in creative or
 * spectator mode comes within 4 blocks, then attacks them and disappears
 * after 200 ticks. A synced flag, saved with the mimic, marks whether it is disguised as a cow.
 */
public class MimicEntity extends Monster {
    /**
     * Synced so clients can see the cow flag; it is defined in defineSynchedData, which has to run
     * before isCow or setCow can use it.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_COW =
            SynchedEntityData.defineId(MimicEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Not saved, so after a reload the mimic waits for a player again.
     */
    private boolean triggered;
    /**
     * The discard comes on the 201st tick after triggering.
     */
    private int attackTicks;

    public MimicEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setSilent(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30)
                .add(Attributes.MOVEMENT_SPEED, 0.45)
                .add(Attributes.ATTACK_DAMAGE, 4)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_COW, false);
    }

    public boolean isCow() {
        return this.entityData.get(DATA_IS_COW);
    }

    public void setCow(boolean cow) {
        this.entityData.set(DATA_IS_COW, cow);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("IsCow", this.isCow());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without the key reads as false, so the mimic is not a cow.
        this.setCow(tag.getBoolean("IsCow"));
    }

    /**
     * No goals until trigger, so an untriggered mimic stands still.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        if (!triggered) {
            Player near = this.level().getNearestPlayer(this, 4);
            if (near != null && !near.isCreative() && !near.isSpectator()) {
                trigger(near);
            }
        } else {
            attackTicks++;
            if (attackTicks > 200) this.discard(); // give up after 10s
        }
    }

    private void trigger(Player player) {
        triggered = true;
        this.setTarget(player);
        // Added only once, since trigger runs only while triggered is false; 2.4 scales movement
        // speed, and true keeps chasing even when the target is out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 2.4, true));
        // Loud cave rumble plus a whisper
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 3.0f, 1.5f);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                LordaNex.WHISPER.get(), SoundSource.HOSTILE, 1.2f, 1.1f);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void checkDespawn() {
    }

}
