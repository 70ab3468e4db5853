/*
 * Spawns each creature near the player, sets its mode and lifetime where it has them, then ticks
 * until it acts and checks distance, rotation, removal and the printed sounds and particles.
 * Sounds are matched by volume and pitch, which tells one creature's sounds from another's. Yaw 0
 * faces +Z and 180 faces -Z, which the front and behind placements rely on.
 */
package com.lordanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordanex.entity.CrawlerEntity;
import com.lordanex.entity.EchoEntity;
import com.lordanex.entity.MournerEntity;
import com.lordanex.entity.StalkerEntity;
import com.lordanex.entity.TallOneEntity;
import com.lordanex.entity.VoidStalkerEntity;
import com.lordanex.entity.WallMinerEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class CreaturesTest extends GameFixture {
    private StalkerEntity stalker(int mode, int life, double x, double z) {
        StalkerEntity stalker = spawn(LordaNex.STALKER, x, 64, z);
        stalker.configure(mode, life);
        return stalker;
    }

    /**
     * A stone wall five wide (x -2 to 2) and three high (y 64 to 66) across the given z.
     */
    private void wall(int z) {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-2, 64, z), new BlockPos(2, 66, z))) {
            place(pos, Blocks.STONE);
        }
    }

    @Test
    void staringStalkerCreepsCloserThenRetreatsAndVanishesUnderAGaze() {
        // It starts 20 blocks out with the player facing away and closes to 12 within 60 ticks;
        // after that the player looks at its eyes every tick until it goes, for at most 600 ticks.
        StalkerEntity stalker = stalker(StalkerEntity.MODE_STARING, 2000, 0.5, 20.5);
        player.setYRot(180.0F);
        tick(60);
        assertEquals(12.0, stalker.distanceTo(player), 0.5, "unwatched, it keeps a timid distance");
        assertTrue(tickUntil(() -> {
            lookAt(stalker);
            return stalker.isRemoved();
        }, 600));
        // The quiet 0.40 whispers mark each retreat, and the louder 0.90 sound marks its
        // vanishing.
        assertTrue(count("(hostile, volume 0.40, pitch 0.50)") >= 2, "two retreats, each with a whisper");
        assertTrue(output().contains("lordanex:whisper") && output().contains("(hostile, volume 0.90, pitch 0.90)"));
    }

    @Test
    void jumpscareStandsItsSecondThenGoes() {
        // A 20-tick life one block from the player: it is still there after 10 ticks despite the
        // touch, and gone after 21.
        StalkerEntity stalker = stalker(StalkerEntity.MODE_JUMPSCARE, 20, 0.5, 1.5);
        tick(10);
        assertFalse(stalker.isRemoved(), "touching it does not end it");
        tick(11);
        assertTrue(stalker.isRemoved());
    }

    @Test
    void ambushAndWindowVanishOnceSeen() {
        StalkerEntity ambush = stalker(StalkerEntity.MODE_AMBUSH, 200, 0.5, 6.5);
        StalkerEntity window = stalker(StalkerEntity.MODE_WINDOW, 200, 3.5, 6.5);
        // Two stand ahead at z 6.5 and one behind at -6.5; the window stalker goes within 20 ticks
        // and the ambush stalker within 45, while the unseen one stays.
        StalkerEntity unseen = stalker(StalkerEntity.MODE_AMBUSH, 200, 0.5, -6.5);
        tick(20);
        assertTrue(window.isRemoved() && !ambush.isRemoved());
        tick(25);
        assertTrue(ambush.isRemoved() && !unseen.isRemoved());
        assertEquals(2, count("(hostile, volume 4.00, pitch 0.60)"), "each leaves with a loud cave sound");
    }

    @Test
    void creepDriftsThroughWallsToThePlayer() {
        // The creep starts on the far side of a wall at z -3, so ending past z -2 shows it went
        // through.
        wall(-3);
        StalkerEntity creep = stalker(StalkerEntity.MODE_CREEP, 400, 0.5, -6.5);
        assertTrue(tickUntil(creep::isRemoved, 200));
        assertTrue(creep.getZ() > -2.0, "it came through the wall");
    }

    @Test
    void windowWatcherScratchesAwayWhenItsGlassBreaksAndLeavesByDay() {
        level.setDayTime(14000);
        place(new BlockPos(0, 64, 4), Blocks.GLASS);
        StalkerEntity watcher = stalker(StalkerEntity.MODE_WATCHER, 12000, 0.5, 6.5);
        // The watcher is tied to the glass between it and the player; clearing that block ends it
        // within a tick, with three scratches at its position.
        watcher.watchGlass(new BlockPos(0, 64, 4));
        tick(20);
        assertFalse(watcher.isRemoved());
        place(new BlockPos(0, 64, 4), Blocks.AIR);
        tick(1);
        assertTrue(watcher.isRemoved());
        assertEquals(3, count("minecraft:block.glass.hit at 0.5 65.7 6.5 (hostile, volume 1.20"));
        StalkerEntity second = stalker(StalkerEntity.MODE_WATCHER, 12000, 0.5, 8.5);
        level.setDayTime(1000);
        tick(1);
        assertTrue(second.isRemoved());
        // The daytime exit adds no 1.20-volume sound, so the total stays at the first watcher's
        // three.
        assertEquals(3, count("(hostile, volume 1.20"), "gone by day without a sound");
    }

    @Test
    void sleepStareLeavesWhenThePlayerMovesAway() {
        StalkerEntity stalker = stalker(StalkerEntity.MODE_SLEEP_STARE, 600, 2.5, 0.5);
        // It is anchored to the player's block, two blocks west of the stalker, and moving the
        // player five blocks toward -Z ends it within a tick.
        stalker.anchorTo(player.blockPosition());
        tick(10);
        assertFalse(stalker.isRemoved());
        player.teleportTo(level, 0.5, 64, -4.5, 0.0F, 0.0F);
        tick(1);
        assertTrue(stalker.isRemoved() && output().contains("(hostile, volume 0.90, pitch 0.90)"));
    }

    @Test
    void peeperVanishesOnceInSight() {
        wall(2);
        StalkerEntity peeper = stalker(StalkerEntity.MODE_PEEPER, 1200, 0.5, 4.5);
        tick(10);
        assertFalse(peeper.isRemoved());
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-2, 64, 2), new BlockPos(2, 66, 2))) {
            place(pos, Blocks.AIR);
        }
        tick(1);
        assertTrue(peeper.isRemoved());
    }

    @Test
    void bloodyStalkerBlastsDarknessThenCharges() {
        player.setYRot(180.0F);
        StalkerEntity stalker = stalker(StalkerEntity.MODE_STARING, 400, 0.5, 10.5);
        stalker.setBloody(true);
        tick(1);
        // One tick is enough for the blindness and 40 squid ink particles; it must then come
        // within two blocks and be removed inside 60 ticks.
        assertTrue(player.hasEffect(MobEffects.BLINDNESS) && output().contains("[particles] 40 minecraft:squid_ink"));
        assertTrue(tickUntil(stalker::isRemoved, 60), "it charges into the player");
        assertTrue(stalker.distanceTo(player) < 2.0);
    }

    @Test
    void crossingStalkerWalksToItsTargetAndLeaves() {
        StalkerEntity stalker = stalker(StalkerEntity.MODE_CROSSING, 200, -5.5, 10.5);
        stalker.crossTo(new Vec3(5.5, 64, 10.5), 0.15);
        assertTrue(tickUntil(stalker::isRemoved, 100));
        assertTrue(stalker.getX() > 4.4 && output().contains("minecraft:block.grass.step"));
    }

    @Test
    void wallMinerDigsTowardThePlayerAndVanishes() {
        // It is spawned at y 63, one below the y 64 used elsewhere; exactly one 4.00/0.50 sound
        // marks its sinking back.
        WallMinerEntity miner = spawn(LordaNex.WALL_MINER, 6.5, 63, 0.5);
        assertTrue(tickUntil(miner::isRemoved, 100));
        assertTrue(output().contains("minecraft:block.stone.break"));
        assertEquals(1, count("(hostile, volume 4.00, pitch 0.50)"), "it sinks back into the rock");
    }

    @Test
    void voidStalkerBacksAwayThenMeltsWhenApproached() {
        level.setDayTime(14000);
        VoidStalkerEntity stalker = spawn(LordaNex.VOID_STALKER, 0.5, 64, 11.5);
        tick(20);
        // After 20 ticks it has moved past its start at z 11.5, and a yaw of ±180 keeps it facing
        // -Z, toward the player.
        assertTrue(stalker.getZ() > 12.0 && Math.abs(stalker.getYRot()) == 180.0F, "backs away, facing the player");
        player.teleportTo(level, 0.5, 64, stalker.getZ() - 5, 0.0F, 0.0F);
        tick(1);
        assertTrue(stalker.isMelting() && output().contains("lordanex:eerie_shimmer"));
        assertTrue(tickUntil(stalker::isRemoved, 40) && stalker.getY() < 63);
    }

    @Test
    void crawlerCirclesInTheDarkFleesTheLightAndVanishesWhenTouched() {
        CrawlerEntity crawler = spawn(LordaNex.CRAWLER, 10.5, 64, 0.5);
        tick(100);
        // After 100 ticks of circling it keeps within 1.5 of 10 blocks; a torch on its block
        // pushes it out by more than half a block in three ticks.
        assertEquals(10.0, crawler.distanceTo(player), 1.5);
        double before = crawler.distanceTo(player);
        place(crawler.blockPosition(), Blocks.TORCH);
        tick(3);
        assertTrue(crawler.distanceTo(player) > before + 0.5, "bright light drives it off");
        player.teleportTo(level, crawler.getX(), 64, crawler.getZ(), 0.0F, 0.0F);
        tick(1);
        assertTrue(crawler.isRemoved() && output().contains("(hostile, volume 3.00, pitch 1.20)"));
    }

    @Test
    void tallOneFacesThePlayerFromAfarAndVanishesUpClose() throws CommandSyntaxException {
        level.setDayTime(14000);
        assertEquals(1, run("triggerEvent tallone"));
        TallOneEntity tall = all(TallOneEntity.class).get(0);
        // The event places it over 39 blocks away, beyond the 16-block vanish distance, so it
        // survives the first ticks.
        assertTrue(tall.distanceTo(player) > 39.0);
        tick(5);
        assertFalse(tall.isRemoved());
        // With the player at lower z, its atan2 turn gives a yaw near -180; the 15-degree
        // tolerance allows for a sideways offset.
        assertEquals(180.0F, Math.abs(tall.getYRot()), 15.0F);
        // Ten blocks is inside the 16-block vanish distance, so the next tick plays the shimmer
        // and removes it.
        player.teleportTo(level, tall.getX(), 64, tall.getZ() - 10, 0.0F, 0.0F);
        tick(1);
        assertTrue(tall.isRemoved() && output().contains("lordanex:eerie_shimmer"));
        TallOneEntity second = spawn(LordaNex.TALL_ONE, 0.5, 64, 60.5);
        // Day time 1000 is not night, so its next tick removes it.
        level.setDayTime(1000);
        tick(1);
        assertTrue(second.isRemoved(), "gone at daybreak");
    }

    @Test
    void mournerTurnsItsHeadAndVanishesWhenTheGazeIsHeld() {
        MournerEntity mourner = spawn(LordaNex.MOURNER, 0.5, 64, 3.5);
        tick(20);
        assertEquals(0.0F, mourner.getYRot(), 1.0F);
        // Its body stays at yaw 0, facing +Z, while its head turns more than 30 degrees; it must
        // then vanish within 150 ticks.
        assertTrue(mourner.getYHeadRot() > 30.0F && mourner.getYHeadRot() < 180.0F, "the head turns round");
        assertTrue(tickUntil(mourner::isRemoved, 150));
        assertTrue(output().contains("lordanex:whisper") && output().contains("(hostile, volume 1.00, pitch 0.80)"));
    }

    @Test
    void echoLeavesTheGameWhenApproached() {
        EchoEntity echo = spawn(LordaNex.ECHO, 0.5, 64, 20.5);
        // It is given the player's name, so its leave line reads "Tester left the game"; coming
        // within three blocks removes it and sends that line to Tester's chat.
        echo.setCustomName(Component.literal("Tester"));
        tick(20);
        assertFalse(echo.isRemoved());
        player.teleportTo(level, echo.getX(), 64, echo.getZ() - 3, 0.0F, 0.0F);
        tick(1);
        assertTrue(echo.isRemoved() && output().contains("[chat -> Tester] Tester left the game"));
    }
}
