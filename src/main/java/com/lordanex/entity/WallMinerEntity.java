/*
 * A server-side monster that cannot be hurt and has no gravity or collision. Each tick it turns
 * toward the nearest player within 48 blocks, and every fifth tick it steps toward them while
 * playing digging sounds. It vanishes with a cave sound when it gets within 1.6 blocks, is touched
 * or is hit. It is discarded silently when no player is near or its lifetime runs out.
 */
package com.lordanex.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WallMinerEntity extends Monster {

    /**
     * 20 * 15 = 300 ticks, which is 15 seconds at 20 ticks per second. tick() counts it down once
     * per server tick.
     */
    private int lifeTicks = 20 * 15;

    public WallMinerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
        this.setNoGravity(true);
        // With noPhysics set, setPos can move it straight through blocks.
        this.noPhysics = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH,    20.0)
            .add(Attributes.MOVEMENT_SPEED,  0.0)
            .add(Attributes.FOLLOW_RANGE,   64.0);
    }

    @Override
    protected void registerGoals() {
        // pas de goals — on gère tout dans tick()
    }

    @Override
    public void tick() {
        super.tick();

        // Movement, sounds and removal only run on the server.
        if (this.level().isClientSide) return;

        Player p = this.level().getNearestPlayer(this, 48);
        if (p == null) { this.discard(); return; }

        // atan2(dz, dx) measures the angle from the +X axis, and subtracting 90 turns it into yaw,
        // where 0 faces +Z. For a player due +Z, atan2(1, 0) is 90°, so yaw is 0.
        float yaw = (float)(Mth.atan2(p.getZ() - this.getZ(), p.getX() - this.getX()) * Mth.RAD_TO_DEG) - 90f;
        this.setYRot(yaw);
        this.yBodyRot = yaw;

        // Se rapproche du joueur toutes les 5 ticks
        if (this.tickCount % 5 == 0) {
            // Déplacement horizontal
            Vec3 moveXZ;
            Vec3 dir = new Vec3(p.getX() - this.getX(), 0, p.getZ() - this.getZ());
            double hd = dir.length();
            // The guard keeps normalize from acting on a near-zero vector when the miner is right
            // above or below the player.
            if (hd > 0.01) {
                // Pas horizontal maximal 0.9 blocs
                double hStep = Math.min(0.9, hd);
                // A player 5 blocks away gives a 0.9 step, and one 0.4 away gives 0.4, so it never
                // overshoots.
                moveXZ = dir.normalize().scale(hStep);
            } else {
                moveXZ = Vec3.ZERO;
            }

            // Déplacement vertical — seulement si joueur plus haut ou plus bas
            double yDiff = p.getY() - this.getY();
            // It only climbs or sinks when more than 1 block off, at most 0.5 per step. A yDiff of
            // 3 gives 0.5, and 0.8 gives 0.
            double yStep = (Math.abs(yDiff) > 1.0) ? Mth.clamp(yDiff, -0.5, 0.5) : 0.0;

            this.setPos(
                this.getX() + moveXZ.x,
                this.getY() + yStep,
                this.getZ() + moveXZ.z
            );

            // Son de creusement toutes les 5 ticks
            BlockPos bp = this.blockPosition();
            // Below Y 0 it plays deepslate sounds instead of stone.
            boolean deep = bp.getY() < 0;

            this.level().playSound(null, bp,
                deep ? SoundEvents.DEEPSLATE_BREAK
                     : SoundEvents.STONE_BREAK,
                SoundSource.BLOCKS,
                1.4f, 1.0f + this.random.nextFloat() * 0.3f);

            // Son de perçage légèrement différent
            this.level().playSound(null, bp,
                deep ? SoundEvents.DEEPSLATE_STEP
                     : SoundEvents.STONE_STEP,
                SoundSource.BLOCKS,
                1.2f, 0.8f + this.random.nextFloat() * 0.2f);
        }

        // Contact avec le joueur = disparition
        if (this.distanceTo(p) < 1.6F) {
            vanish();
            return;
        }

        // This is only reached if it did not vanish earlier in the tick, so removal comes after
        // 300 server ticks.
        if (--lifeTicks <= 0) this.discard();
    }

    @Override
    public void playerTouch(Player player) {
        if (!this.level().isClientSide) vanish();
    }

    @Override
    public boolean hurt(DamageSource src, float amount) {
        if (!this.level().isClientSide) vanish();
        // Any hit removes it and deals no damage.
        return false;
    }

    private void vanish() {
        // Son ambient = mineur disparaît dans la roche
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.AMBIENT_CAVE.value(),
                SoundSource.HOSTILE, 4f, 0.5f);
        this.discard();
    }

    /**
     * Along with the empty checkDespawn, this means only its own tick and vanish logic remove it.
     */
    @Override
    public boolean removeWhenFarAway(double distanceSq) { return false; }

    @Override
    public void checkDespawn() {}

    @Override
    public boolean isPushable() { return false; }
}
