/*
 * Adds two camera effects on the client. While the player is underground and facing a block within
 * 3.5 blocks, yaw, pitch and roll ease toward small random offsets that change every few seconds.
 * Separately, the distance to the nearest stalker or void stalker within 24 blocks sets the
 * strength of a sine-wave shake. The client tick handler updates the shared static offsets and
 * shake strength, and the camera-angle and FOV handlers read them each frame.
 */
package com.lordanex.client;

import com.lordanex.LordaNex;
import com.lordanex.entity.StalkerEntity;
import com.lordanex.entity.VoidStalkerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Client-side horror camera work: a slow drift while staring at a wall underground, and a rumble near stalkers.
@Mod.EventBusSubscriber(modid = LordaNex.MODID, value = Dist.CLIENT)
public final class CameraCreep {

    /**
     * Current camera offsets in degrees, eased toward the targets below one tick at a time.
     */
    private static float yawOffset, pitchOffset, rollOffset;
    /**
     * Drift targets: yaw in about ±1.5, pitch ±0.8, roll ±0.6 degrees, or all zero when the drift
     * is off.
     */
    private static float yawTarget, pitchTarget, rollTarget;
    /**
     * Ticks until new drift targets are picked; zero makes the next qualifying tick pick at once.
     */
    private static int retargetIn;
    /**
     * Shake strength used by onCameraAngles, eased toward a value derived from stalker distance.
     */
    private static float rumbleAmp;
    /**
     * Ticks until the next entity scan, so the two world queries run every 10 ticks rather than
     * every tick.
     */
    private static int rumbleScanIn;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each client tick does the easing once.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        // Nothing runs without a world or while paused, which also freezes the offsets mid-drift.
        if (mc.player == null || mc.level == null || mc.isPaused()) return;

        BlockPos eye = mc.player.blockPosition();
        // Underground means no sky light at that position and below sea level.
        boolean underground = mc.level.getBrightness(LightLayer.SKY, eye) == 0
                && eye.getY() < mc.level.getSeaLevel();
        // Requires the crosshair to be on a block whose hit point is under 3.5 blocks from the
        // eyes.
        boolean lookingAtWall = mc.hitResult instanceof BlockHitResult bhr
                && bhr.getType() == HitResult.Type.BLOCK
                && bhr.getLocation().distanceTo(mc.player.getEyePosition()) < 3.5;

        if (underground && lookingAtWall) {
            retargetIn--;
            if (retargetIn <= 0) {
                RandomSource r = mc.player.getRandom();
                // Holds the new targets for 60 to 139 ticks.
                retargetIn = 60 + r.nextInt(80);
                // (nextFloat - 0.5) lies in -0.5 to 0.5, so ×3 gives -1.5 to 1.5 degrees of yaw.
                yawTarget = (r.nextFloat() - 0.5f) * 3.0f;
                pitchTarget = (r.nextFloat() - 0.5f) * 1.6f;
                rollTarget = (r.nextFloat() - 0.5f) * 1.2f;
            }
        } else {
            // Leaving the condition zeroes the targets, so the camera eases back to rest, not
            // snapping.
            yawTarget = 0;
            pitchTarget = 0;
            rollTarget = 0;
            // Resetting the countdown means the next time the condition holds, targets are picked
            // on that first tick.
            retargetIn = 0;
        }

        // Each tick closes 2% of the gap, so a jump from 0 to 1.5 reaches 0.03 after one tick and
        // takes about 35 ticks to reach half.
        yawOffset += (yawTarget - yawOffset) * 0.02f;
        pitchOffset += (pitchTarget - pitchOffset) * 0.02f;
        rollOffset += (rollTarget - rollOffset) * 0.02f;

        // rumble that ramps up as a stalker closes in
        rumbleScanIn--;
        if (rumbleScanIn <= 0) {
            rumbleScanIn = 10;
            // Starts at -1 so the first entity found always becomes the nearest.
            double nearest = -1;
            for (LivingEntity e : mc.level.getEntitiesOfClass(StalkerEntity.class,
                    mc.player.getBoundingBox().inflate(24.0))) {
                double d = e.distanceTo(mc.player);
                if (nearest < 0 || d < nearest) nearest = d;
            }
            // The second query folds void stalkers into the same running minimum.
            for (LivingEntity e : mc.level.getEntitiesOfClass(VoidStalkerEntity.class,
                    mc.player.getBoundingBox().inflate(24.0))) {
                double d = e.distanceTo(mc.player);
                if (nearest < 0 || d < nearest) nearest = d;
            }
            // Stays -1 when neither query found anything.
            apparitionDist = nearest;
        }
        // Shake falls linearly with distance: 0.35 when touching, 0.175 at 12 blocks, 0 at 24; -1
        // gives 0.
        float shakeTarget = apparitionDist < 0 ? 0 : (float) ((1.0 - apparitionDist / 24.0) * 0.35);
        // Eases 5% of the gap per tick, so the shake swells and fades instead of switching.
        rumbleAmp += (shakeTarget - rumbleAmp) * 0.05f;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Stays zero when the shake is negligible, so only the drift offsets apply.
        float extraYaw = 0, extraPitch = 0, extraRoll = 0;
        if (rumbleAmp > 0.01f) {
            Minecraft mc = Minecraft.getInstance();
            // Adds the partial tick so the shake moves smoothly between ticks.
            float t = (mc.player != null ? mc.player.tickCount : 0) + (float) event.getPartialTick();
            // Three sine waves of different speed and phase keep the axes out of step; pitch and
            // roll are damped to 0.7 and 0.4 of the strength.
            extraYaw = Mth.sin(t * 0.9f) * rumbleAmp;
            extraPitch = Mth.sin(t * 1.3f + 1.7f) * rumbleAmp * 0.7f;
            extraRoll = Mth.sin(t * 1.1f + 0.5f) * rumbleAmp * 0.4f;
        }
        // Offsets are added to the angles the game computed, not replacing them.
        event.setYaw(event.getYaw() + yawOffset + extraYaw);
        event.setPitch(event.getPitch() + pitchOffset + extraPitch);
        event.setRoll(event.getRoll() + rollOffset + extraRoll);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Skips FOV changes when the yaw drift is tiny.
        if (Math.abs(yawOffset) > 0.05f) {
            // FOV scales with yaw drift: at 1.5 degrees the factor is 1.006, and a negative drift
            // narrows it.
            event.setFOV(event.getFOV() * (1.0 + yawOffset * 0.004));
        }
    }

    // distance to the nearest stalker: -1 when nothing is near
    private static double apparitionDist = -1;
}
