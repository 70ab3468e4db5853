/*
 * Runs only on the server: each tick it finds the nearest player within 64 blocks and picks a
 * behaviour by distance (vanish, face, or drift), then counts down its lifetime. Every discard
 * except the no-player case first calls announceLeft, so a named echo fakes a player leaving. With
 * no goals and zero movement speed, all motion comes from direct move calls in tick.
 */
package com.lordanex.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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
 * A silent watcher. Far from the player it drifts slowly between random
 * nearby spots; within 9 blocks it turns to face the player; within 4 blocks,
 * when hurt or when its lifetime runs out it disappears, and if it has a
 * custom name the nearest player gets a "left the game" message for it.
 */
public class EchoEntity extends Monster {
    /**
     * 1200 ticks, one minute at 20 ticks per second; decremented only on ticks that get past the
     * distance checks.
     */
    private int lifeTicks = 20 * 60;
    private Vec3 wanderTarget;
    /**
     * Starts at 0, so the first drifting tick drops it below zero and picks a wander target at
     * once; until then wanderTarget is null.
     */
    private int retargetIn;

    public EchoEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
        this.setSilent(true);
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

        Player target = this.level().getNearestPlayer(this, 64);
        if (target == null) {
            this.discard();
            return;
        }

        double dist = this.distanceTo(target);
        // The close check comes first so vanishing wins over facing; 4 to 9 blocks faces, 9 or
        // more drifts.
        if (dist < 4.0) {
            // Too close: vanish
            announceLeft();
            this.discard();
            return;
        } else if (dist < 9.0) {
            // Face the player
            this.getLookControl().setLookAt(target, 30, 30);
            // atan2 gives the angle from +X; subtracting 90 turns it into Minecraft yaw, where 0
            // faces +Z. For a player straight along +Z, atan2(1, 0) is 90 degrees, so yaw is 0.
            float yaw = (float) (Mth.atan2(target.getZ() - this.getZ(), target.getX() - this.getX()) * Mth.RAD_TO_DEG) - 90.0f;
            this.setYRot(yaw);
            this.yBodyRot = yaw;
        } else {
            // Drift slowly toward a random nearby spot
            retargetIn--;
            if (retargetIn <= 0) {
                // Picks a new spot every 100 to 249 ticks.
                retargetIn = 100 + this.random.nextInt(150);
                // Horizontal offset of up to 6 blocks each way from the current position; Y is
                // unchanged.
                wanderTarget = this.position().add(
                        this.random.nextDouble() * 12 - 6, 0, this.random.nextDouble() * 12 - 6);
            }
            if (wanderTarget != null) {
                Vec3 toward = wanderTarget.subtract(this.position()).multiply(1, 0, 1);
                // Stops within 0.8 blocks of the spot instead of overshooting back and forth; 0.1
                // per tick is 2 blocks a second.
                if (toward.length() > 0.8) {
                    Vec3 step = toward.normalize().scale(0.1);
                    this.move(MoverType.SELF, step);
                    float yaw = (float) (Mth.atan2(step.z, step.x) * Mth.RAD_TO_DEG) - 90.0f;
                    this.setYRot(yaw);
                    this.yBodyRot = yaw;
                    // The head wobbles up to 15 degrees either side of the walking direction.
                    this.setYHeadRot(yaw + (this.random.nextFloat() - 0.5f) * 30);
                }
            }
        }

        lifeTicks--;
        if (lifeTicks <= 0) {
            announceLeft();
            this.discard();
        }
    }

    private void announceLeft() {
        Player nearest = this.level().getNearestPlayer(this, 64);
        // Needs both a custom name and a ServerPlayer within 64 blocks; from hurt there may be no
        // such player, and then nothing is sent.
        if (this.getCustomName() != null && nearest instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.translatable("multiplayer.player.left", this.getCustomName())
                    .withStyle(ChatFormatting.YELLOW));
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!this.level().isClientSide) {
            announceLeft();
            this.discard();
        }
        // Reports that no damage was taken, even though the echo is removed.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void checkDespawn() {
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
