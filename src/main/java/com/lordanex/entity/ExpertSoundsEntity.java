package com.lordanex.entity;

import com.lordanex.LordaNex;
import com.lordanex.HauntingManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An invisible, silent entity that follows the nearest player and, while the
 * player is underground, plays horror sounds around them that grow stronger
 * with the player's tension: footsteps, block breaks, human sounds, fake
 * cave-ins, drones, and at high tension converting or spawning stalkers.
 */
public class ExpertSoundsEntity extends Entity {
    /**
     * The first sound comes 60 ticks after it starts ticking underground.
     */
    private int soundTimer = 60;
    private int clusterLeft;
    private int spawnCooldown = 200;

    private int minerCooldown = 200;
    private boolean maxStingerDone;

    public ExpertSoundsEntity(EntityType<? extends ExpertSoundsEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setInvisible(true);
        this.setSilent(true);
    }

    /**
     * There is no synced or saved state. After a reload every timer and flag goes back to its
     * initial value.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        Player nearest = this.level().getNearestPlayer(this, 64);
        // The pattern check also fails on null, so it is removed when no player is within 64
        // blocks.
        if (!(nearest instanceof ServerPlayer player)) {
            this.discard();
            return;
        }
        // It jumps to the player only every 10 ticks, so it can trail them by up to half a second.
        if (this.tickCount % 10 == 0) {
            this.setPos(player.getX(), player.getY(), player.getZ());
        }

        float tension = HauntingManager.tensionOf(player);
        // Above ground nothing counts down. It stays until tension falls to 0.5 or less.
        if (!HauntingManager.isUnderground(player)) {
            // Above ground: stay quiet, and leave once tension has dropped
            if (tension <= 0.5f) this.discard();
            return;
        }
        // The max stinger re-arms once tension drops below 80, so it can play again on the next
        // climb.
        if (tension < 80) maxStingerDone = false;

        // Continue an in-progress footstep cluster
        if (clusterLeft > 0 && this.tickCount % 3 == 0) {
            clusterLeft--;
            playStep(player, tension >= 30 ? 1.1f : 0.9f, 0.75f);
        }
        // Both cooldowns only run down on underground ticks.
        if (spawnCooldown > 0) spawnCooldown--;
        if (minerCooldown > 0) minerCooldown--;

        soundTimer--;
        if (soundTimer > 0) return;

        RandomSource r = this.level().random;
        // Tension bands are under 15, under 30, under 50, under 60, under 80, and 80 or more. Each
        // band sets the delay until the next sound.
        if (tension < 15) {
            // Occasional quiet footsteps
            playStep(player, 0.6f, 0.8f);
            soundTimer = 80 + r.nextInt(60);
        } else if (tension < 30) {
            // Louder, more frequent footsteps
            playStep(player, 0.8f, 0.85f);
            soundTimer = 40 + r.nextInt(40);
        } else if (tension < 50) {
            // A footstep cluster, sometimes with a human sound
            clusterLeft = 4 + r.nextInt(5);
            playHumanSound(player, r);
            soundTimer = 160 + r.nextInt(140);
        } else if (tension < 60) {
            // A longer footstep cluster, sometimes a block break
            clusterLeft = 6 + r.nextInt(6);
            if (r.nextFloat() < 0.4f) playBreak(player, 0.9f);
            playHumanSound(player, r);
            soundTimer = 140 + r.nextInt(100);
        } else if (tension < 80) {
            // Mini-jumpscares
            if (r.nextFloat() < 0.12f && this.level() instanceof ServerLevel sl) {
                HauntingManager.fakeCaveIn(sl, player);
            } else {
                playBreak(player, 1.1f);
            }
            soundTimer = 60 + r.nextInt(80);

            // Periodically a nearby stalker becomes a miner
            if (minerCooldown <= 0) {
                minerCooldown = 20 * 30;
                convertStalkerToMiner(player);
            }
        } else {
            // Max stinger (once), then sustained max horror
            if (!maxStingerDone) {
                maxStingerDone = true;
                this.level().playSound(null, player.blockPosition(), LordaNex.LOW_IMPACT.get(), SoundSource.HOSTILE, 1.5f, 1.0f);
                this.level().playSound(null, player.blockPosition(), LordaNex.MECH_DRONE.get(), SoundSource.AMBIENT, 0.8f, 0.6f);
            }
            playStep(player, 1.4f, 0.6f);
            if (r.nextFloat() < 0.5f) playBreak(player, 1.2f);
            if (r.nextFloat() < 0.3f) {
                SoundEvent dread = r.nextBoolean() ? LordaNex.EERIE_AMBIENCE.get() : SoundEvents.AMBIENT_CAVE.value();
                this.level().playSound(null, randomOffset(player, 10),
                        dread, SoundSource.AMBIENT, 1.5f, 0.6f + r.nextFloat() * 0.3f);
            }
            // Spawn a stalker near the player when the cooldown allows
            if (spawnCooldown <= 0) {
                // The next spawn comes after 1200 to 2399 ticks.
                spawnCooldown = 20 * 60 + r.nextInt(20 * 60);
                HauntingManager.spawnStalkerNear(player, 8.0, 6.0);
            }
            soundTimer = 50 + r.nextInt(50);
        }
    }

    /** Rarely plays an eating or armor sound a few blocks from the player. */
    private void playHumanSound(ServerPlayer player, RandomSource r) {
        if (r.nextFloat() >= 0.12f) return;
        SoundEvent sound = r.nextBoolean()
                ? SoundEvents.GENERIC_EAT
                : SoundEvents.ARMOR_EQUIP_IRON.value();
        this.level().playSound(null, randomOffset(player, 4 + r.nextInt(3)),
                sound, SoundSource.HOSTILE, 0.7f, 0.85f + r.nextFloat() * 0.2f);
    }

    /** A footstep near the player; deepslate steps below y = 0. */
    private void playStep(ServerPlayer player, float volume, float pitch) {
        BlockPos at = randomOffset(player, 6 + this.level().random.nextInt(7));
        boolean deep = at.getY() < 0;
        this.level().playSound(null, at, deep ? SoundEvents.DEEPSLATE_STEP : SoundEvents.STONE_STEP,
                SoundSource.HOSTILE, volume, pitch + this.level().random.nextFloat() * 0.15f);
    }

    private void playBreak(ServerPlayer player, float volume) {
        BlockPos at = randomOffset(player, 6 + this.level().random.nextInt(9));
        boolean deep = at.getY() < 0;
        this.level().playSound(null, at, deep ? SoundEvents.DEEPSLATE_BREAK : SoundEvents.STONE_BREAK,
                SoundSource.BLOCKS, volume, 0.85f + this.level().random.nextFloat() * 0.25f);
    }

    /** A position at the given horizontal distance in a random direction, up to two blocks up or down. */
    private BlockPos randomOffset(ServerPlayer player, int dist) {
        RandomSource r = this.level().random;
        double angle = r.nextDouble() * Math.PI * 2;
        // The casts truncate toward zero, so the real distance can fall short. At a distance of 6
        // and an angle of 45 degrees the offset is (4, 4), about 5.66 blocks.
        return player.blockPosition().offset(
                (int) (Math.cos(angle) * dist), r.nextInt(5) - 2, (int) (Math.sin(angle) * dist));
    }

    /** Replaces the first stalker near the player with a wall miner. */
    private void convertStalkerToMiner(ServerPlayer player) {
        // The search covers the player's box grown by 48 blocks. The first stalker returned is
        // used, which is not necessarily the nearest one.
        List<StalkerEntity> stalkers = this.level()
                .getEntitiesOfClass(StalkerEntity.class, player.getBoundingBox().inflate(48));
        if (stalkers.isEmpty()) return;
        StalkerEntity stalker = stalkers.get(0);
        WallMinerEntity miner = LordaNex.WALL_MINER.get().create(this.level());
        if (miner == null) return;
        // The miner takes the stalker's position and yaw with zero pitch. It is added before the
        // stalker is removed.
        miner.moveTo(stalker.getX(), stalker.getY(), stalker.getZ(), stalker.getYRot(), 0);
        this.level().addFreshEntity(miner);
        stalker.discard();
    }
}
