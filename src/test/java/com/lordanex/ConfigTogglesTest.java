/*
 * Turns off one Config switch per test and checks that the scares it governs stay away, relying on
 * the fixture resetting every switch before each test. The jumpscare and Hollow checks also run
 * with the switch on, so their silence cannot come from a setup that never fires.
 */
package com.lordanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.lordanex.entity.StalkerEntity;
import com.lordanex.entity.VoidStalkerEntity;
import com.lordanex.entity.WallMinerEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

class ConfigTogglesTest extends GameFixture {
    /**
     * The printed heartbeat that marks a jumpscare; its count stays zero unless one played.
     */
    private static final String JUMPSCARE_HEARTBEAT = "lordanex:heartbeat at 0.5 64.5 0.5 (hostile, volume 1.50, pitch 1.10)";

    /** Event rolls at the highest chance, each with the field cleared so that any event may come up. */
    private void rollEvents(int rolls) throws CommandSyntaxException {
        // Night and full anger; each roll lasts 100 ticks, so 150 rolls run 15000 ticks on the
        // seeded world.
        level.setDayTime(14000);
        Config.EVENT_INTENSITY.set(3.0);
        run("addAnger 100");
        for (int i = 0; i < rolls; i++) {
            tick(100);
            for (Class<? extends Entity> type : List.of(StalkerEntity.class, WallMinerEntity.class,
                    VoidStalkerEntity.class)) {
                all(type).forEach(Entity::discard);
            }
            state().eventCooldown = 0;
        }
    }

    @Test
    void eventRollsIncludeJumpscaresWhenIntenseScaresAreOn() throws CommandSyntaxException {
        rollEvents(150);
        assertTrue(count(JUMPSCARE_HEARTBEAT) > 0);
    }

    @Test
    void intenseScaresOffStopsJumpscaresBlastsTrapsAndWakeScares() throws CommandSyntaxException {
        Config.ENABLE_INTENSE_SCARES.set(false);
        rollEvents(150);
        assertEquals(0, count(JUMPSCARE_HEARTBEAT));

        run("resetHaunt");
        player.setYRot(180.0F);
        // The same bloody staring stalker, behind the player at yaw 180, blinds within one tick in
        // CreaturesTest; here five ticks pass with no blindness.
        StalkerEntity bloody = spawn(LordaNex.STALKER, 0.5, 64, 10.5);
        bloody.configure(StalkerEntity.MODE_STARING, 400);
        bloody.setBloody(true);
        tick(5);
        assertFalse(player.hasEffect(MobEffects.BLINDNESS), "no darkness blast");

        placeBed();
        run("addHouse 100");
        run("addTension 100");
        // Thirty sleep starts and stops at top house and tension give the bed trap and the wake
        // scares many chances to fire.
        for (int i = 0; i < 30; i++) {
            player.startSleepInBed(BED);
            player.stopSleepInBed(false, true);
        }
        assertFalse(output().contains("You cannot move.") || output().contains("You didn't sleep alone."));
        // Sleep is retried up to 50 times until it takes, and then 1000 ticks must pass without
        // the player being pulled out.
        for (int i = 0; i < 50 && !player.isSleeping(); i++) {
            player.startSleepInBed(BED);
        }
        tick(1000);
        assertTrue(player.isSleeping(), "no bed trap");
    }

    @Test
    void worldAlterationOffLeavesBlocksAlone() throws CommandSyntaxException {
        Config.ENABLE_WORLD_ALTERATION.set(false);
        run("addTension 60");
        // Breaking 400 blocks in a row at y -20 gives the buried room many chances, yet its chest
        // must never appear in the output.
        for (int x = 0; x < 400; x++) {
            player.gameMode.destroyBlock(new BlockPos(x, -20, 5));
        }
        assertFalse(output().contains("minecraft:chest"), "no buried room");
        assertEquals(0, run("triggerEvent candle"));
        assertEquals(0, run("triggerEvent watchingsign"));
        run("addHouse 100");
        placeBed();
        for (int i = 0; i < 40; i++) {
            nightAndMorning();
        }
        assertFalse(output().contains("Something was here in the night.") || output().contains("almost ready"));
    }

    @Test
    void topTensionPullsIntoTheHollowOnlyWhenEnabled() throws CommandSyntaxException {
        Config.EVENT_INTENSITY.set(3.0);
        Config.ENABLE_HOLLOW.set(false);
        goUnderground(26);
        run("addTension 100");
        // With the Hollow off, 3000 ticks underground at top tension leave the player in the
        // overworld; once it is on, the same state must move them within 6000 ticks.
        tick(3000);
        assertEquals(level, player.level());
        Config.ENABLE_HOLLOW.set(true);
        run("addTension 100");
        assertTrue(tickUntil(() -> player.level() != level, 6000));
    }
}
