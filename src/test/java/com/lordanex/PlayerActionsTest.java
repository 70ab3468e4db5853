/*
 * Drives the haunting through the player's own acts: sleeping and waking, breaking blocks, opening
 * a chest or the inventory, killing villagers, a lightning strike and logging out. Most tests
 * repeat the act in a loop, capped at a count, until the random outcome shows in the printed
 * output or the world. They then check it, and sometimes check that it does not repeat.
 */
package com.lordanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordanex.entity.StalkerEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;

class PlayerActionsTest extends GameFixture {
    /** The first attempt of all is always refused, so this gets past it. */
    private void fallAsleep() {
        for (int i = 0; i < 50 && !player.isSleeping(); i++) {
            player.startSleepInBed(BED);
        }
        assertTrue(player.isSleeping());
    }

    @Test
    void firstSleepIsRefusedThenAWatcherMayRefuse() throws CommandSyntaxException {
        placeBed();
        // The refusal comes back as OTHER_PROBLEM with a chat line.
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, player.startSleepInBed(BED));
        assertTrue(printed().contains("I can't sleep..."));
        run("addHouse 100");
        // A successful attempt returns null; the player is woken at once so the next attempt can
        // roll for the watcher again, up to 50 times.
        for (int i = 0; i < 50 && !output().contains("You are not alone."); i++) {
            if (player.startSleepInBed(BED) == null) {
                player.stopSleepInBed(false, true);
            }
        }
        assertTrue(output().contains("You are not alone."));
        assertFalse(all(StalkerEntity.class).isEmpty());
    }

    @Test
    void firstSleepRefusalHappensOnceEverEvenAfterARelog() {
        placeBed();
        player.startSleepInBed(BED);
        server.remove(player);
        // The same profile rejoins, so the one-time refusal must be kept for the profile and not
        // for the player object.
        player = server.placeNewPlayer(player.getGameProfile());
        // Drops the first refusal's line, so only the 20 later attempts are checked.
        printed();
        for (int i = 0; i < 20; i++) {
            player.startSleepInBed(BED);
            player.stopSleepInBed(false, true);
        }
        assertFalse(printed().contains("I can't sleep..."));
    }

    @Test
    void wakingBringsParalysisOrABedsideWatcher() throws CommandSyntaxException {
        placeBed();
        run("addHouse 100");
        Config.EVENT_INTENSITY.set(3.0);
        // Up to 30 sleep-and-wake cycles, ending when either waking outcome prints its line.
        for (int i = 0; i < 30 && !output().contains("You cannot move.") && !output().contains("You didn't sleep alone."); i++) {
            fallAsleep();
            // A watcher that refused sleep leaves a stalker too, so only the wake's own may stay.
            all(StalkerEntity.class).forEach(StalkerEntity::discard);
            player.stopSleepInBed(false, true);
        }
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && output().contains("You cannot move.")
                || !all(StalkerEntity.class).isEmpty() && output().contains("You didn't sleep alone."));
    }

    @Test
    void breakingBlocksBringsAnAmbush() throws CommandSyntaxException {
        run("addAnger 100");
        // Blocks one below the spawn row are broken eastward from x 2, stopping at the first
        // stalker, so exactly one must exist.
        for (int x = 2; x < 200 && all(StalkerEntity.class).isEmpty(); x++) {
            player.gameMode.destroyBlock(new BlockPos(x, 63, 0));
        }
        assertEquals(1, all(StalkerEntity.class).size());
    }

    @Test
    void breakingBlocksDeepUnderTensionOpensABuriedRoom() throws CommandSyntaxException {
        run("addTension 60");
        BlockPos room = null;
        // Blocks at y -20 are broken one by one along x; the buried room shows as a chest four
        // blocks under the broken block.
        for (int x = 0; x < 400 && room == null; x++) {
            BlockPos broken = new BlockPos(x, -20, 5);
            player.gameMode.destroyBlock(broken);
            if (level.getBlockState(broken.below(4)).getBlock() instanceof ChestBlock) {
                room = broken.below(4);
            }
        }
        assertNotNull(room);
        Container chest = (Container) level.getBlockEntity(room);
        // Slot 13 is the middle of a single chest's 27 and must hold an item named run.
        assertEquals("run", chest.getItem(13).get(DataComponents.CUSTOM_NAME).getString());
    }

    @Test
    void openingTheBaitChestIsNoticed() throws CommandSyntaxException {
        place(new BlockPos(-3, 64, -3), Blocks.CRAFTING_TABLE);
        tick(60);
        // The surprise event is triggered until it places the bait chest, up to 200 times.
        for (int i = 0; i < 200 && state().baitChestPos == null; i++) {
            run("triggerEvent surprise");
        }
        BlockPos bait = state().baitChestPos;
        Container chest = (Container) level.getBlockEntity(bait);
        assertTrue(chest.getItem(13).is(Items.POPPY));
        // The player stands one block east of the bait chest before opening it.
        player.teleportTo(level, bait.getX() + 1.5, bait.getY(), bait.getZ() + 0.5, 0.0F, 0.0F);
        player.openMenu(chest);
        assertTrue(output().contains("It watched you open it."));
    }

    @Test
    void openingTheInventoryBringsAStalkerToTheSide() throws CommandSyntaxException {
        run("addAnger 100");
        // The player faces south, so the side is 1.6 blocks east or west; so close, it is touched away at once.
        String left = "[+] lordanex:stalker at -1.1 64.0 0.5";
        String right = "[+] lordanex:stalker at 2.1 64.0 0.5";
        for (int i = 0; i < 100 && !output().contains(left) && !output().contains(right); i++) {
            client.setScreen(new InventoryScreen(player));
            tick(1);
        }
        assertTrue(output().contains(left) || output().contains(right));
        // After one, the inventory is safe for a couple of minutes.
        for (int i = 0; i < 100; i++) {
            client.setScreen(new InventoryScreen(player));
            tick(1);
        }
        // Across both loops, exactly one stalker appeared on either side.
        assertEquals(1, count(left) + count(right));
    }

    @Test
    void killingVillagersRaisesAngerPastTheThreshold() {
        for (int kill = 1; kill <= 8; kill++) {
            Villager villager = EntityType.VILLAGER.create(level);
            level.addFreshEntity(villager);
            villager.hurt(level.damageSources().playerAttack(player), 100.0F);
            // With the default threshold of 3: kills 1 and 2 give 0, kill 3 gives 20, kill 7
            // reaches 100, and kill 8 stays capped at 100.
            assertEquals(Math.min(100.0F, Math.max(0, kill - 2) * 20.0F), state().anger);
        }
    }

    @Test
    void lightningShowsAStalkerAhead() {
        // Up to 30 bolts strike at (10, 64, 10) until a stalker appears.
        for (int i = 0; i < 30 && all(StalkerEntity.class).isEmpty(); i++) {
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
            bolt.moveTo(10, 64, 10, 0.0F, 0.0F);
            level.addFreshEntity(bolt);
        }
        StalkerEntity stalker = all(StalkerEntity.class).get(0);
        // The player looks toward +z from z 0.5, so the stalker stands at z 11.5 or beyond.
        assertTrue(stalker.getZ() - player.getZ() >= 11.0, "ahead of the player, who looks south");
    }

    @Test
    void loggingOutRestoresLightsFreesAnimalsAndDropsState() throws CommandSyntaxException {
        placeTorches();
        Cow cow = EntityType.COW.create(level);
        cow.moveTo(-4.5, 64, 0.5, 0.0F, 0.0F);
        level.addFreshEntity(cow);
        spawn(LordaNex.STALKER, 0.5, 64, 12.5).configure(StalkerEntity.MODE_STARING, 2000);
        tick(20);
        run("addAnger 50");
        run("triggerEvent blackout");
        // A block put into a torch spot during the blackout must survive the restore at logout.
        place(new BlockPos(-1, 64, 1), Blocks.COBBLESTONE);
        assertTrue(cow.isNoAi());
        server.remove(player);
        assertTrue(level.getBlockState(new BlockPos(1, 64, 1)).is(Blocks.TORCH));
        assertTrue(level.getBlockState(new BlockPos(-1, 64, 1)).is(Blocks.COBBLESTONE), "a filled spot is left alone");
        assertFalse(cow.isNoAi());
        ServerPlayer back = server.placeNewPlayer(player.getGameProfile());
        // A new player for the same profile starts at zero anger, which shows the old state was
        // dropped.
        assertEquals(0.0F, HauntingManager.stateOf(back).anger);
    }
}
