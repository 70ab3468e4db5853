/*
 * Runs two per-player scares inside a base, both reading and writing fields of the shared
 * HauntState. tickBedTrap may wake a sleeping player under high tension, move them to a spot found
 * by findStandable and leave a sculk vein beside the bed. tickRoofStalker first arms a walk on the
 * ceiling above the player; later calls move a footstep sound across the roof and call springTrap
 * once the player climbs to that height, which spawns a void stalker behind them. The walk counts
 * down by one per call.
 */
package com.lordanex;

import com.lordanex.entity.VoidStalkerEntity;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Base interior scares: the bed trap that fires while the player sleeps, and
 * the roof stalker pacing overhead that drops down when the player climbs up.
 */
public final class BaseEvents {

    private BaseEvents() {
    }

    private static void whisper(ServerPlayer player, String text) {
        // The true flag shows the text on the action bar instead of in chat.
        player.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.GRAY), true);
    }

    // ---- in-bed events ----

    static void tickBedTrap(ServerLevel level, ServerPlayer player, HauntState st) {
        if (!Config.ENABLE_INTENSE_SCARES.get()) return;
        if (!player.isSleeping() || st.tension < 60 || st.bedTrapCooldown > 0) return;
        RandomSource r = level.random;
        // The chance per call is 0.05 times the intensity dial, so 0.03 at the default 0.6.
        if (r.nextFloat() >= 0.05f * Config.intensity()) return;

        // Falls back to the player's own block when no sleeping position is set.
        BlockPos bed = player.getSleepingPos().orElse(player.blockPosition());
        // Set before the wake-up, so the flag is already true when the player leaves the bed.
        st.bedTrapJustFired = true;
        // trap: wake them and move them a few blocks away from the bed
        player.stopSleepInBed(true, true);
        // The cooldown applies even if all eight teleport tries below fail, in which case the
        // player just wakes in place.
        st.bedTrapCooldown = 12000;
        for (int i = 0; i < 8; i++) {
            double angle = r.nextDouble() * Math.PI * 2;
            double dist = 3 + r.nextDouble() * 2;
            // The distance runs from 3 to under 5, and the int cast truncates toward zero, so
            // offsets lie between -4 and 4; angle 0 with distance 4.7 gives offset (4, 0, 0).
            BlockPos target = bed.offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos dest = findStandable(level, target);
            if (dest != null) {
                player.teleportTo(level, dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5, Set.of(),
                        player.getYRot(), player.getXRot());
                break;
            }
        }
        whisper(player, "You feel a cold weight pressing against you.");
        level.playSound(null, bed, LordaNex.EERIE_SHIMMER.get(), SoundSource.HOSTILE, 0.6f, 0.8f);
        // The message and sound still happen with world alteration off; only the block placement
        // is skipped.
        if (!Config.ENABLE_WORLD_ALTERATION.get()) return;
        // leave a sculk vein on the floor beside the bed
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos spot = bed.relative(dir);
            if (level.getBlockState(spot).isAir() && level.getBlockState(spot.below()).isSolidRender(level, spot.below())) {
                level.setBlock(spot, Blocks.SCULK_VEIN.defaultBlockState()
                        .setValue(MultifaceBlock.getFaceProperty(Direction.DOWN), true), 3);
                level.sendParticles(ParticleTypes.SOUL, spot.getX() + 0.5, spot.getY() + 0.2,
                        spot.getZ() + 0.5, 4, 0.15, 0.05, 0.15, 0.005);
                break;
            }
        }
    }

    // ---- roof stalker ----

    static void tickRoofStalker(ServerLevel level, ServerPlayer player, HauntState st) {
        RandomSource r = level.random;
        if (st.roofWalkTicks > 0 && st.roofPos != null) {
            // pacing overhead
            if (player.getBlockY() >= st.roofPos.getY() - 1) {
                // the player climbed up to it: spring the trap
                springTrap(level, player, st);
                return;
            }
            st.roofWalkTicks--;
            // Checked after the decrement, giving a footstep every 8 calls.
            if (st.roofWalkTicks % 8 == 0) {
                // A step moves at most one block in x and z; a step leaving the 6-block square
                // around the player is dropped, and the sound plays at the old spot.
                BlockPos next = st.roofPos.offset(r.nextInt(3) - 1, 0, r.nextInt(3) - 1);
                if (Math.abs(next.getX() - player.getBlockX()) <= 6 &&
                        Math.abs(next.getZ() - player.getBlockZ()) <= 6) {
                    st.roofPos = next;
                }
                // footsteps above
                BlockState roof = level.getBlockState(st.roofPos.below());
                SoundEvent step = roof.getSoundType().getStepSound();
                level.playSound(null, st.roofPos, step, SoundSource.HOSTILE, 1.3f, 0.55f + r.nextFloat() * 0.1f);
            }
            if (st.roofWalkTicks <= 0) st.roofPos = null;
            return;
        }
        if (player.tickCount % 20 != 0 || !st.inBase || st.roofCooldown > 0) return;
        // A flat 1% chance, not scaled by the intensity dial.
        if (r.nextFloat() >= 0.01f) return;
        // find a ceiling directly above
        BlockPos head = player.blockPosition().above(2);
        // The search starts two blocks above the feet and climbs up to 20 blocks; if nothing solid
        // is found, no walk and no cooldown are set.
        for (int up = 0; up < 20; up++) {
            BlockPos check = head.above(up);
            if (level.getBlockState(check).isSolidRender(level, check)) {
                st.roofPos = check.above();
                // The walk lasts 200 to 399 calls and the cooldown 4800 to 9599.
                st.roofWalkTicks = 200 + r.nextInt(200);
                st.roofCooldown = 4800 + r.nextInt(4800);
                return;
            }
        }
    }

    private static void springTrap(ServerLevel level, ServerPlayer player, HauntState st) {
        st.roofWalkTicks = 0;
        st.roofPos = null;
        // The look vector with y dropped is normalised, scaled to 3 and subtracted, giving a point
        // 3 blocks behind the player.
        Vec3 behind = player.position().subtract(player.getLookAngle().multiply(1, 0, 1).normalize().scale(3));
        level.playSound(null, behind.x, player.getY(), behind.z, SoundEvents.HOSTILE_BIG_FALL,
                SoundSource.HOSTILE, 1.2f, 0.8f);
        VoidStalkerEntity voidStalker = LordaNex.VOID_STALKER.get().create(level);
        if (voidStalker != null) {
            voidStalker.setLife(40);
            // Set at the player's feet height and turned 180 degrees from the player's yaw, so it
            // faces the player's back.
            voidStalker.moveTo(behind.x, player.getY(), behind.z, player.getYRot() + 180, 0);
            level.addFreshEntity(voidStalker);
        }
    }

    private static BlockPos findStandable(ServerLevel level, BlockPos base) {
        // y runs 0, 1, -1, 2, -2, 3, -3, so the nearest heights are tried first; the next value
        // after -3 is 4, which ends the loop.
        for (int y = 0; y <= 3; y = y > 0 ? -y : -y + 1) {
            BlockPos feet = base.above(y);
            // Needs a full solid block below and two air blocks for the player's body.
            if (level.getBlockState(feet.below()).isSolidRender(level, feet.below())
                    && level.getBlockState(feet).isAir()
                    && level.getBlockState(feet.above()).isAir()) {
                return feet;
            }
        }
        return null;
    }
}
