/*
 * Runs the haunting's commands through the server's Brigadier dispatcher as the operator Tester,
 * then reads the command results, the haunt state and the captured chat. printed() returns only
 * the text since its last call, so each check sees just the latest reply. Event names come from
 * tab completion, so the firing test covers whatever events the command offers.
 */
package com.lordanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class CommandsTest extends GameFixture {
    @Test
    void getAngerLevelShowsEveryMeter() throws CommandSyntaxException {
        run("addAnger 20");
        run("addTension 40");
        // Aggression reads 30%, the mean of the 20 anger and 40 tension set just before; house and
        // cave stay at zero.
        assertEquals(1, run("getAngerLevel"));
        assertTrue(printed().contains("[chat -> Tester] House: 0.0% | Cave: 0.0% | Anger: 20.0% | Tension: 40.0% | Aggression: 30.0%"));
    }

    @Test
    void statCommandsChangeOneMeterClampedToAHundred() throws CommandSyntaxException {
        run("addHouse 30");
        run("addCave 70");
        // Two additions of 70 to cave clamp at 100, and -20 on an empty tension stays at 0 instead
        // of going negative.
        run("addCave 70");
        run("addTension -20");
        assertTrue(printed().contains("House: 30.0% | Cave: 100.0% | Anger: 0.0% | Tension: 0.0%"));
        run("addAnger 100");
        run("addAnger -100");
        // After +100 and two -100s, anger ends at 0, so the lower clamp holds for anger too.
        run("addAnger -100");
        assertEquals(0.0F, state().anger);
    }

    @Test
    void amountsOutsideTheRangeAreRefused() {
        // The range is checked while the command is parsed, so out-of-range or missing amounts
        // throw before any meter changes, as the final tension check confirms.
        var error = assertThrows(CommandSyntaxException.class, () -> run("addTension 100.5"));
        assertTrue(error.getMessage().startsWith("Float must not be more than 100.0"));
        assertThrows(CommandSyntaxException.class, () -> run("addAnger -101"));
        assertThrows(CommandSyntaxException.class, () -> run("addCave"));
        assertEquals(0.0F, state().tension);
    }

    @Test
    void onlyOperatorsSteerTheHaunting() throws CommandSyntaxException {
        ServerPlayer guest = join("Guest", false);
        var source = guest.createCommandSourceStack();
        var dispatcher = server.getCommands().getDispatcher();
        for (String command : List.of("addAnger 10", "addHouse 10", "addCave 10", "addTension 10", "resetHaunt",
                "triggerEvent staring")) {
            // For a non-operator the steering commands are unavailable and the dispatcher throws;
            // only getAngerLevel runs, returning 1 and leaving the guest's anger untouched.
            assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(command, source), command);
        }
        assertEquals(1, dispatcher.execute("getAngerLevel", source));
        assertEquals(0.0F, HauntingManager.stateOf(guest).anger);
    }

    @Test
    void resetHauntQuietsMetersAndCooldowns() throws CommandSyntaxException {
        run("addAnger 50");
        run("addTension 50");
        // Cooldowns and villager kills have no command of their own, so they are set directly on
        // the state to show that the reset reaches them.
        state().eventCooldown = 900;
        state().bedTrapCooldown = 12000;
        state().villagerKills = 4;
        run("resetHaunt");
        assertTrue(printed().contains("Everything is quiet again. For now."));
        HauntState s = state();
        // The meters are clamped at zero, so a zero sum means each one is zero.
        assertEquals(0.0F, s.anger + s.tension + s.house + s.cave);
        assertEquals(0, s.eventCooldown + s.bedTrapCooldown + s.villagerKills);
    }

    /** A yard with what every event looks for: a low wall with a door and glass, torches, and a raised ring further out. */
    private void buildYard() {
        // Within a 37 by 37 area three blocks high, the wall is the square ring three blocks out
        // and two high, and the raised ring is every column 8 to 17 blocks out; for example, (3,
        // 64, 0) is wall and (0, 66, 10) is ring.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-18, 64, -18), new BlockPos(18, 66, 18))) {
            double d = Math.sqrt(pos.getX() * pos.getX() + pos.getZ() * pos.getZ());
            boolean wall = Math.max(Math.abs(pos.getX()), Math.abs(pos.getZ())) == 3 && pos.getY() < 66;
            if (wall || (d >= 8 && d <= 17)) {
                place(pos, Blocks.STONE);
            }
        }
        // The door and the glass replace wall blocks on the +Z and +X sides.
        placeDoor(new BlockPos(0, 64, 3));
        place(new BlockPos(3, 64, 0), Blocks.GLASS);
        place(new BlockPos(3, 65, 0), Blocks.GLASS);
    }

    private List<String> eventNames() throws CommandSyntaxException {
        var dispatcher = server.getCommands().getDispatcher();
        // The trailing space makes the parser offer every event name, and join waits for the
        // suggestions.
        return dispatcher.getCompletionSuggestions(dispatcher.parse("triggerEvent ", player.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void triggerEventFiresEachOfTheFortyEvents() throws CommandSyntaxException {
        buildYard();
        List<String> names = eventNames();
        assertEquals(40, names.size());
        List<String> silent = new ArrayList<>();
        for (String name : names) {
            // Torches are placed again before each event, so every event finds its lights whatever
            // the previous one did.
            placeTorches();
            // crossing leaves the overworld; it is tried last.
            if (!name.equals("crossing") && run("triggerEvent " + name) != 1) {
                // Events that do not return 1 are collected instead of failing at once, so a
                // failure lists every silent event.
                silent.add(name);
            }
        }
        assertEquals(List.of(), silent);
        assertTrue(all(ArmorStand.class).get(0).getItemBySlot(EquipmentSlot.HEAD).is(Items.CARVED_PUMPKIN), "the effigy");
        // The name is sent in capitals, and the event moves the player into the HOLLOW dimension.
        assertEquals(1, run("triggerEvent CROSSING"), "names match whatever their case");
        assertEquals(LordaNex.HOLLOW, player.level().dimension());
        assertTrue(output().contains("It heard you."));
    }

    @Test
    void eventsWithoutTheirConditionsAnswerNothing() throws CommandSyntaxException {
        // With no yard built, an unknown name and the events that need glass, doors or lights all
        // return 0.
        for (String name : List.of("nosuchevent", "tap", "window", "clock", "blackout", "secondknock", "doorwaysilhouette")) {
            assertEquals(0, run("triggerEvent " + name), name);
        }
        assertTrue(output().contains("Nothing answered. (unknown event, or its conditions — glass, doors, lights — are missing)"));
    }

    @Test
    void completionOffersTheEventNames() throws CommandSyntaxException {
        var dispatcher = server.getCommands().getDispatcher();
        var offered = dispatcher.getCompletionSuggestions(dispatcher.parse("triggerEvent gal", player.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
        assertEquals(List.of("gallery"), offered);
        assertTrue(eventNames().containsAll(List.of("crossingpath", "doorwaysilhouette", "ledgewatcher", "tallone")));
    }
}
