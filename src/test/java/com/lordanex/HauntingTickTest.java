/*
 * Drives the haunting through whole server ticks and checks what it does: the place meters,
 * tension and anger, events started by command or by chance, apparitions and the Hollow crossing.
 * Each test builds a small scene with the fixture's blocks and teleports, then raises a meter or
 * triggers an event with a chat command. It then ticks the game and reads back the haunt state,
 * the world or the printed sound and block lines. Many outcomes are random even with the level's
 * random seeded, so tests tick in a loop until the outcome shows, capped at a tick count.
 */
package com.lordanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordanex.entity.ExpertSoundsEntity;
import com.lordanex.entity.MimicEntity;
import com.lordanex.entity.StalkerEntity;
import com.lordanex.entity.VoidStalkerEntity;
import com.lordanex.entity.WallMinerEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.Vec3;

class HauntingTickTest extends GameFixture {
    @Test
    void metersFollowWherePlayerSpendsTime() throws CommandSyntaxException {
        placeBed();
        // The anger added here is read back further down to measure how fast it decays.
        run("addAnger 10");
        tick(120);
        assertTrue(state().house > 0.5F && state().cave == 0.0F, "house rises beside a bed");
        // Radius 4 gives a dark room 9 by 9 at y 30, which must count as underground and start
        // both cave and tension rising.
        goUnderground(4);
        tick(40);
        assertTrue(state().cave > 0.0F && state().tension > 0.0F && state().underground);
        // After 160 ticks in all, 120 plus 40, the expected 9.6 is 10 less 0.05 for each of the 8
        // twenty-tick spans.
        assertEquals(10.0F - 8 * 0.05F, state().anger, 0.001F);
        player.teleportTo(level, 0.5, 64, 0.5, 0.0F, 0.0F);
        // Cave is sampled right after surfacing, so the next 20 ticks can show it falling.
        float cave = state().cave;
        tick(20);
        assertTrue(state().cave < cave && !state().underground, "cave decays above ground");
    }

    @Test
    void soundDirectorStalksUndergroundAndLeavesAbove() {
        // Radius 26 makes a room 53 blocks wide, where exactly one sound director must appear
        // within 20 ticks.
        goUnderground(26);
        tick(20);
        assertEquals(1, all(ExpertSoundsEntity.class).size());
        // Discards earlier output, so the next check sees only the 80 ticks of stalking.
        printed();
        tick(80);
        assertTrue(printed().contains("minecraft:block.stone.step"), "quiet footsteps at low tension");
        player.teleportTo(level, 0.5, 64, 0.5, 0.0F, 0.0F);
        tick(40);
        assertEquals(0, all(ExpertSoundsEntity.class).size());
    }

    @Test
    void soundDirectorGrowsWithTensionBands() throws CommandSyntaxException {
        // The Hollow is off for this test only; the fixture turns it back on before the next one.
        Config.ENABLE_HOLLOW.set(false);
        goUnderground(26);
        // At tension 65 the test expects the middle band: breaking sounds or the groan line, but
        // no mech drone yet.
        run("addTension 65");
        StalkerEntity stalker = spawn(LordaNex.STALKER, 10.5, 30, 0.5);
        // A stalker staring from 10 blocks east must be gone, with a wall miner in its place,
        // within 260 ticks.
        stalker.configure(StalkerEntity.MODE_STARING, 2000);
        tick(260);
        assertTrue(stalker.isRemoved() && !all(WallMinerEntity.class).isEmpty(), "a stalker turned wall miner");
        String mid = printed();
        // In this seeded run only the director's breaks are at volume 1.1; the wall miner's are louder.
        assertTrue(mid.lines().anyMatch(line -> line.contains("stone.break") && line.contains("volume 1.10"))
                || mid.contains("The ceiling groans."));
        assertFalse(mid.contains("lordanex:mech_drone"));
        // Another 100 tension reaches the top band, where both the low impact and the mech drone
        // must play.
        run("addTension 100");
        tick(200);
        String top = printed();
        assertTrue(top.contains("lordanex:low_impact") && top.contains("lordanex:mech_drone"), "the stinger at the top");
        // count reads the whole output since the test began, so the drone must not repeat during
        // the 200 ticks.
        assertEquals(1, count("lordanex:mech_drone"), "only once");
        assertTrue(tickUntil(() -> !all(StalkerEntity.class).isEmpty(), 1200), "stalkers at top tension");
    }

    @Test
    void atmospherePassCountsDownAndKnocks() throws CommandSyntaxException {
        placeDoor(new BlockPos(0, 64, 4));
        run("triggerEvent countdown");
        run("triggerEvent knock");
        tick(60);
        String passes = printed();
        // The countdown lines must come in the order 3, 2, 1 among whatever else was printed.
        assertTrue(passes.indexOf("] 3") < passes.indexOf("] 2") && passes.indexOf("] 2") < passes.indexOf("] 1"));
        assertEquals(3, occurrences(passes, "lordanex:door_knock"));
        // The knocked door is watched: walking up to it swings it open, both halves.
        player.teleportTo(level, 0.5, 64, 3.2, 0.0F, 0.0F);
        // At z 3.2 the player is 0.8 blocks short of the door's block at z 4, and one tick is
        // enough for it to open.
        tick(1);
        // The upper half at y 65 is read to show that both halves swung.
        assertTrue(level.getBlockState(new BlockPos(0, 65, 4)).getValue(DoorBlock.OPEN));
        assertTrue(printed().contains("lordanex:bass_throb"));
    }

    @Test
    void furnitureMovesForATensePlayerAtHome() throws CommandSyntaxException {
        placeBed();
        place(new BlockPos(-3, 64, 2), Blocks.CHEST);
        Config.EVENT_INTENSITY.set(3.0);
        run("addTension 100");
        // With only a chest about, the furniture that moves is its lid, which drops again later.
        assertTrue(tickUntil(() -> output().contains("[chest] lid up"), 6000));
        assertTrue(tickUntil(() -> output().contains("[chest] lid down"), 200));
    }

    @Test
    void homeIsRearrangedAfterALongCaveRunWithTheChestsContents() throws CommandSyntaxException {
        placeBed();
        BlockPos chestPos = new BlockPos(-3, 64, 2);
        place(chestPos, Blocks.CHEST);
        ((Container) level.getBlockEntity(chestPos)).setItem(5, new ItemStack(Items.BONE, 3));
        // Up to 20 rounds, stopping once the chest has left its spot: each round spends 20 ticks
        // underground, forces cave to 100, then 80 ticks at the surface.
        for (int i = 0; i < 20 && level.getBlockState(chestPos).is(Blocks.CHEST); i++) {
            goUnderground(4);
            tick(20);
            run("addCave 100");
            player.teleportTo(level, 0.5, 64, 0.5, 0.0F, 0.0F);
            tick(80);
        }
        BlockPos moved = null;
        // The moved chest is looked for one block away in each of the four horizontal directions.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(chestPos.relative(dir)).is(Blocks.CHEST)) {
                moved = chestPos.relative(dir);
            }
        }
        ItemStack kept = ((Container) level.getBlockEntity(moved)).getItem(5);
        assertTrue(kept.is(Items.BONE) && kept.getCount() == 3, "the contents moved with the chest");
        // An item entity would show as an added-entity line if the contents had dropped.
        assertFalse(output().contains("[+] item"), "nothing spilled");
    }

    @Test
    void aWatcherStandsOutInTheNightRain() {
        level.setDayTime(14000);
        Config.EVENT_INTENSITY.set(3.0);
        // Night at intensity 3.0 in dry weather must go 2000 ticks without a watcher.
        tick(2000);
        assertTrue(all(StalkerEntity.class).isEmpty(), "not in dry weather");
        // Rain starts at once and lasts 6000 ticks, without thunder; the watcher must show within
        // that span.
        level.setWeatherParameters(0, 6000, true, false);
        assertTrue(tickUntil(() -> !all(StalkerEntity.class).isEmpty(), 6000));
        StalkerEntity watcher = all(StalkerEntity.class).get(0);
        assertTrue(watcher.distanceTo(player) > 19.0 && level.canSeeSky(watcher.blockPosition()));
    }

    @Test
    void homeAtNightBlacksOutAndJudgesATurn() throws CommandSyntaxException {
        level.setDayTime(14000);
        placeTorches();
        // The glass three blocks east of the spawn is what the tap event strikes below.
        place(new BlockPos(3, 64, 0), Blocks.GLASS);
        run("triggerEvent blackout");
        // The blackout removes a torch at once, before any tick.
        assertTrue(level.getBlockState(new BlockPos(1, 64, 1)).isAir());
        assertTrue(tickUntil(() -> level.getBlockState(new BlockPos(1, 64, 1)).is(Blocks.TORCH), 140), "lights come back");
        run("triggerEvent dontturn");
        // Yaw 170 from the starting 0 is nearly a full turn around, which dontturn punishes within
        // one tick.
        player.setYRot(170.0F);
        tick(1);
        assertTrue(player.hasEffect(MobEffects.DARKNESS) && printed().contains("minecraft:ambient.cave"));
        // A second dontturn, this time with the player held still for 100 ticks.
        run("triggerEvent dontturn");
        tick(100);
        assertTrue(printed().contains("It moved on."), "holding still is spared");
        printed();
        run("triggerEvent tap");
        // The three glass hits are printed by the command itself, with no tick between.
        assertEquals(3, occurrences(printed(), "minecraft:block.glass.hit"));
    }

    @Test
    void blackoutLightsComeBackOnlyWhereStillEmpty() throws CommandSyntaxException {
        placeTorches();
        run("triggerEvent blackout");
        // A block put into a torch spot during the blackout must stay; the other spots get their
        // torches back.
        place(new BlockPos(1, 64, 1), Blocks.COBBLESTONE);
        tick(140);
        assertTrue(level.getBlockState(new BlockPos(1, 64, 1)).is(Blocks.COBBLESTONE));
        assertTrue(level.getBlockState(new BlockPos(-1, 64, 1)).is(Blocks.TORCH));
    }

    @Test
    void nightfallDarkensAndMorningLeavesEvidence() throws CommandSyntaxException {
        placeBed();
        placeDoor(new BlockPos(0, 64, 4));
        // 12990 plus 20 ticks crosses into night at 13000, where darkness starts at amplifier 1.
        level.setDayTime(12990);
        tick(20);
        assertEquals(1, player.getEffect(MobEffects.DARKNESS).getAmplifier());
        run("addHouse 100");
        // Up to 40 night-and-morning cycles, 40 ticks each, until the morning evidence line
        // appears.
        for (int i = 0; i < 40 && !output().contains("Something was here in the night."); i++) {
            nightAndMorning();
        }
        assertTrue(output().contains("Something was here in the night."));
    }

    @Test
    void theOtherHouseIsBuiltOncePerPlayer() throws CommandSyntaxException {
        placeBed();
        run("addHouse 100");
        for (int i = 0; i < 80 && !output().contains("almost ready"); i++) {
            nightAndMorning();
        }
        assertTrue(output().contains("Something was built in the night."));
        // Forty more cycles must not start a second house; count covers the whole test's output.
        for (int i = 0; i < 40; i++) {
            nightAndMorning();
        }
        assertEquals(1, count("almost ready"));
    }

    @Test
    void mimicWaitsUndergroundThenAttacksAnyoneButACreativePlayer() {
        goUnderground(26);
        assertTrue(tickUntil(() -> !all(MimicEntity.class).isEmpty(), 2500));
        MimicEntity mimic = all(MimicEntity.class).get(0);
        player.setGameMode(GameType.CREATIVE);
        // Two blocks east of the mimic; in creative, its loud hostile sound must not play in 40
        // ticks.
        player.teleportTo(level, mimic.getX() + 2, 30, mimic.getZ(), 0.0F, 0.0F);
        tick(40);
        assertFalse(output().contains("(hostile, volume 3.00, pitch 1.50)"), "a creative player is let be");
        player.setGameMode(GameType.SURVIVAL);
        // Back in survival, health must fall below the full 20 within 60 ticks.
        assertTrue(tickUntil(() -> player.getHealth() < 20.0F, 60), "it attacks");
        assertTrue(output().contains("(hostile, volume 3.00, pitch 1.50)"));
    }

    @Test
    void aMimicStaysACowWhenItsChunkIsSavedAndLoadedAgain() {
        MimicEntity cow = LordaNex.MIMIC.get().create(level);
        cow.setCow(true);
        MimicEntity reloaded = LordaNex.MIMIC.get().create(level);
        // saveWithoutId writes the mimic's fields to a tag and load reads them into a fresh mimic,
        // as a chunk save does, without adding either to the world.
        reloaded.load(cow.saveWithoutId(new CompoundTag()));
        assertTrue(reloaded.isCow());
    }

    @Test
    void eventRollsBringApparitions() throws CommandSyntaxException {
        level.setDayTime(14000);
        Config.EVENT_INTENSITY.set(3.0);
        run("addAnger 100");
        assertTrue(tickUntil(() -> !all(StalkerEntity.class).isEmpty() || !all(WallMinerEntity.class).isEmpty()
                || !all(VoidStalkerEntity.class).isEmpty(), 2000));
    }

    @Test
    void apparitionFlickersLightsAndFreezesAnimals() throws CommandSyntaxException {
        placeTorches();
        Cow cow = EntityType.COW.create(level);
        cow.moveTo(-4.5, 64, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(cow);
        run("addAnger 10");
        // A staring stalker 12 blocks south is the apparition that starts the flicker and the
        // freeze.
        spawn(LordaNex.STALKER, 0.5, 64, 12.5).configure(StalkerEntity.MODE_STARING, 2000);
        tick(21);
        assertTrue(cow.isNoAi(), "animals freeze");
        // Yaw -90 points along +x, from the cow at x -4.5 to the player at x 0.5: atan2(0, 5) is
        // 0, less 90.
        assertEquals(-90.0F, cow.getYRot(), 1.0F);
        assertTrue(output().contains("1 64 1: minecraft:torch -> minecraft:air"));
        tick(3);
        assertTrue(level.getBlockState(new BlockPos(1, 64, 1)).is(Blocks.TORCH), "and come back");
        // After 400 more ticks the freeze must have ended.
        tick(400);
        assertFalse(cow.isNoAi());
        // Freed, it still watches the player while anger lasts.
        player.teleportTo(level, 0.5, 64, 6.5, 0.0F, 0.0F);
        tick(10);
        // From the cow at (-4.5, 0.5) to the player at (0.5, 6.5) is dx 5, dz 6; atan2(6, 5) is
        // about 50.2 degrees, and less 90 gives -39.8.
        assertEquals(-39.8F, cow.getYHeadRot(), 1.0F);
    }

    @Test
    void bedTrapMovesTheSleeperAndLeavesAVein() throws CommandSyntaxException {
        placeBed();
        player.startSleepInBed(BED);
        // The first sleep attempt is refused, so the condition retries each tick until the player
        // sleeps, up to 50 ticks.
        assertTrue(tickUntil(() -> {
            if (!player.isSleeping()) {
                player.startSleepInBed(BED);
            }
            return player.isSleeping();
        }, 50));
        Config.EVENT_INTENSITY.set(3.0);
        run("addTension 100");
        assertTrue(tickUntil(() -> !player.isSleeping(), 2000));
        assertTrue(output().contains("You feel a cold weight pressing against you."));
        // A squared distance above 4 means more than 2 blocks from the centre of the bed's foot
        // block.
        assertTrue(player.distanceToSqr(Vec3.atCenterOf(BED)) > 4.0);
        assertTrue(output().contains("minecraft:sculk_vein"));
    }

    @Test
    void bedTrapWaitsOutItsCooldownUntilReset() throws CommandSyntaxException {
        placeBed();
        Config.EVENT_INTENSITY.set(3.0);
        run("addTension 100");
        player.startSleepInBed(BED);
        // The second call gets past the first refusal.
        player.startSleepInBed(BED);
        assertTrue(tickUntil(() -> !player.isSleeping(), 2000));
        player.startSleepInBed(BED);
        tick(2000);
        assertTrue(player.isSleeping(), "no second trap within ten minutes");
        // resetHaunt clears the cooldown, so full tension springs the trap again.
        run("resetHaunt");
        run("addTension 100");
        assertTrue(tickUntil(() -> !player.isSleeping(), 2000));
    }

    @Test
    void roofStalkerPacesOverheadAndDropsWhenClimbedTo() {
        // A 9 by 9 plank roof at y 67 over the spawn, for the stalker to walk on.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-4, 67, -4), new BlockPos(4, 67, 4))) {
            place(pos, Blocks.OAK_PLANKS);
        }
        place(new BlockPos(-3, 64, -3), Blocks.CRAFTING_TABLE);
        // The roof walk may take up to 30000 ticks to start, and shows as roofPos in the haunt
        // state.
        assertTrue(tickUntil(() -> state().roofPos != null, 30000));
        printed();
        tick(16);
        assertTrue(printed().contains("minecraft:block.wood.step"), "footsteps overhead");
        // Standing on the roof at y 68 must make it drop within one tick and leave one void
        // stalker.
        player.teleportTo(level, 0.5, 68, 0.5, 0.0F, 0.0F);
        tick(1);
        assertTrue(printed().contains("minecraft:entity.hostile.big_fall"));
        assertEquals(1, all(VoidStalkerEntity.class).size());
    }

    @Test
    void crossingTakesThePlayerIntoTheHollowAndBack() throws CommandSyntaxException {
        player.teleportTo(level, 5.5, 64, 7.5, 0.0F, 0.0F);
        run("triggerEvent crossing");
        ServerLevel hollow = server.getLevel(LordaNex.HOLLOW);
        assertEquals(hollow, player.level());
        assertEquals(64.0, player.getY());
        assertFalse(hollow.getEntitiesOfClass(StalkerEntity.class, null).isEmpty(), "stalkers wait around the arrival");
        run("triggerEvent crossing");
        assertEquals(level, player.level());
        // The second crossing returns to the stored block, (5, 64, 7) from (5.5, 64, 7.5).
        assertEquals(new BlockPos(5, 64, 7), player.blockPosition());
        // A third crossing is not ended by command; the Hollow must send the player back by itself
        // within 1800 ticks.
        run("triggerEvent crossing");
        assertTrue(tickUntil(() -> player.level() == level, 1800), "the Hollow lets go in time");
        assertTrue(output().contains("It let you go."));
    }

    @Test
    void hollowWithoutAStoredSpotReturnsToTheSpawn() throws CommandSyntaxException {
        // Teleported straight into the Hollow, the player has no spot stored by a crossing, so
        // leaving lands on the shared spawn.
        player.teleportTo(server.getLevel(LordaNex.HOLLOW), 40.5, 64, 40.5, 0.0F, 0.0F);
        run("triggerEvent crossing");
        assertEquals(level, player.level());
        assertEquals(level.getSharedSpawnPos(), player.blockPosition());
    }
}
