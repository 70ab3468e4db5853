/*
 * Drives the client through the fixture's tick loop, which runs the server, the client and a frame
 * render on each tick, then reads camera yaw, roll and field of view, the music manager and the
 * draws of the last frame. Each draw maps back to its entity, so one frame checks texture and pose
 * for every type at once.
 */
package com.lordanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import com.lordanex.entity.MimicEntity;
import com.lordanex.entity.StalkerEntity;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

class ClientTest extends GameFixture {
    @Test
    void cameraCreepsAtAWallUndergroundAndShakesNearAStalker() {
        goUnderground(4);
        // Yaw 0 faces +Z, so the player looks at the room's edge, which ends at block z 4, from
        // about two blocks away.
        player.teleportTo(level, 0.5, 30, 2.5, 0.0F, 0.0F);
        tick(200);
        // The camera yaw is compared with the body's yaw, so a gap over 0.05 degrees means the
        // view no longer follows the body.
        assertTrue(Math.abs(client.getCameraYaw() - player.getYRot()) > 0.05F, "the view drifts at the wall");
        // 70 is the game's default field of view.
        assertNotEquals(70.0, client.getFov(), "and the field of view follows the drift");
        player.teleportTo(level, 0.5, 64, 0.5, 0.0F, 0.0F);
        // An ambush stalker five blocks toward +Z with a 400-tick life; yaw 180 then puts it
        // behind the player.
        spawn(LordaNex.STALKER, 0.5, 64, 5.5).configure(StalkerEntity.MODE_AMBUSH, 400);
        player.setYRot(180.0F);
        tick(40);
        float largestStep = 0.0F;
        // Roll is sampled over ten single ticks and only the largest tick-to-tick change is kept,
        // so a camera held at a fixed tilt scores near zero and only a roll that keeps moving
        // passes.
        for (int i = 0; i < 10; i++) {
            float roll = client.getCameraRoll();
            tick(1);
            largestStep = Math.max(largestStep, Math.abs(client.getCameraRoll() - roll));
        }
        assertTrue(largestStep > 0.05F, "the rumble shakes the camera");
    }

    @Test
    void voidStalkerNearStopsTheMusicAndDrones() {
        level.setDayTime(14000);
        tick(1);
        spawn(LordaNex.VOID_STALKER, 0.5, 64, 11.5);
        tick(170);
        assertTrue(output().contains("[music] stops"));
        assertFalse(client.getMusicManager().isPlaying());
        // Within the 170 ticks, exactly two drones at volume 0.60 and pitch 0.50 must have played.
        assertEquals(2, count("[client sound] lordanex:eerie_long (volume 0.60, pitch 0.50)"));
    }

    @Test
    void renderersDrawEachTypeWithItsTextureAndShape() {
        level.setDayTime(14000);
        Map<String, Entity> entities = new HashMap<>();
        entities.put("stalker", spawn(LordaNex.STALKER, 4, 64, 4));
        entities.put("wall_miner", spawn(LordaNex.WALL_MINER, -4, 64, 4));
        entities.put("void_stalker", spawn(LordaNex.VOID_STALKER, 4, 64, -4));
        entities.put("crawler", spawn(LordaNex.CRAWLER, -4, 64, -4));
        entities.put("tall_one", spawn(LordaNex.TALL_ONE, 8, 64, 8));
        entities.put("mourner", spawn(LordaNex.MOURNER, -8, 64, 8));
        entities.put("echo", spawn(LordaNex.ECHO, 8, 64, -8));
        // The mimic is spawned twice: once switched to a cow, and once left as it spawns, which
        // draws with the pig texture.
        MimicEntity cow = spawn(LordaNex.MIMIC, -8, 64, -8);
        cow.setCow(true);
        entities.put("cow", cow);
        entities.put("pig", spawn(LordaNex.MIMIC, 0, 64, -8));
        entities.put("sounds", spawn(LordaNex.EXPERT_SOUNDS, 0, 64, 8));
        client.renderFrame(0.0F);

        Map<Entity, MultiBufferSource.Draw> drawn = new HashMap<>();
        client.getLastFrame().getDraws().forEach(d -> drawn.put(d.entity(), d));
        Map<String, String> textures = Map.of("stalker", "lordanex:textures/entity/stalker.png",
                "wall_miner", "lordanex:textures/entity/stalker.png", "mourner", "lordanex:textures/entity/stalker.png",
                "crawler", "lordanex:textures/entity/stalker.png", "void_stalker", "lordanex:textures/entity/void_stalker.png",
                "tall_one", "lordanex:textures/entity/void_stalker.png", "echo", "lordanex:textures/entity/echo.png",
                "cow", "minecraft:textures/entity/cow/cow.png", "pig", "minecraft:textures/entity/pig/pig.png");
        // An entity with no draw makes the lookup return null, so this line then fails with a
        // NullPointerException instead of an assertion message.
        textures.forEach((name, texture) -> assertEquals(texture, drawn.get(entities.get(name)).texture().toString(), name));
        assertFalse(drawn.containsKey(entities.get("sounds")), "the sound director is never drawn");

        // Turning the up vector by the crawler's pose and taking the arccosine of its y part gives
        // its tilt from vertical, so 85 degrees means nearly flat.
        Vector3f up = drawn.get(entities.get("crawler")).pose().transformDirection(new Vector3f(0, 1, 0)).normalize();
        assertEquals(85.0, Math.toDegrees(Math.acos(up.y)), 0.01, "the crawler lies tipped forward");
        Vector3f scale = drawn.get(entities.get("tall_one")).pose().getScale(new Vector3f());
        // Scales are compared as printed text, which JOML rounds, so tiny float error from reading
        // a scale out of a matrix does not fail the check.
        assertEquals(new Vector3f(1.5F, 2.3F, 1.5F).toString(), scale.toString());
        assertEquals(new Vector3f(1, 1, 1).toString(),
                drawn.get(entities.get("stalker")).pose().getScale(new Vector3f()).toString());
    }
}
