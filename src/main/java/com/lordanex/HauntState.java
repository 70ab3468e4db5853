package com.lordanex;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.state.BlockState;

/** Per-player runtime state for the horror systems. */
public final class HauntState {
    // --- shared environment / meters ---
    float house, cave, anger, tension;
    /**
     * Fields are package-private and start at zero, false or null; a zero cooldown means ready.
     */
    int villagerKills;
    /**
     * inBase gates the roof stalker's start roll.
     */
    boolean nearBed, inBase, underground, wasNight;
    int eventCooldown, ambushCooldown, invScareCooldown, signCooldown;

    // --- block sequence events (burst placement/removal) ---
    int burstLeft;
    boolean burstIsPlacing;
    BlockPos burstPos;

    // --- mimics & underground tricks ---
    int caveTicks, nextMimicAt, heartbeatCooldown;

    // --- rearrangement ---
    boolean pendingRearrange;

    // --- clock ritual ---
    List<BlockPos> clockLights;
    int clockTimer, clockCooldown;

    // --- animal staring horror ---
    Animal staringAnimal;
    boolean hadApparition;
    /**
     * Starts at -1, below any real distance.
     */
    double apparitionDist = -1;
    int beatTimer;

    // --- paranoia ---
    List<Animal> paranoidAnimals;
    int paranoiaTicks, paranoiaCooldown;

    // --- stalker following ---
    boolean followedHome;

    // --- light flicker ---
    List<BlockPos> flickerLights;
    int lightsRefreshIn;
    /**
     * List fields start null rather than empty.
     */
    List<BlockPos> flickerPositions;
    List<BlockState> flickerStates;
    int flickerRestoreIn;

    // --- base sounds ---
    int baseSoundCooldown;

    // --- breathing ---
    BlockPos breathePos;
    int breatheLeft;

    // --- bed & roof scares ---
    boolean bedTrapJustFired;
    int sleepParalysisCooldown;
    int wakeStareCooldown;
    /**
     * Zero means the bed trap may fire; it is set to 12000 after it does.
     */
    int bedTrapCooldown;
    int roofWalkTicks;
    /**
     * The air block above the ceiling the walker paces on. It is non-null only during a walk,
     * together with roofWalkTicks above zero.
     */
    BlockPos roofPos;
    /**
     * Set to 4800 to 9599 ticks when a walk starts.
     */
    int roofCooldown;
    int chestCloseIn;
    BlockPos chestClosePos;

    // --- knocking and watched doors ---
    int knocksLeft;
    BlockPos knockPos;
    int knockCooldown;
    BlockPos watchedDoor;
    int doorWatchTicks;

    // --- blackout ---
    List<BlockPos> blackoutPositions;
    List<BlockState> blackoutStates;
    int blackoutRestoreIn;
    int blackoutCooldown;

    int shuffleCooldown;

    // --- the Hollow event ---
    int hollowTicksLeft;

    // --- effigy events ---
    int effigyCooldown;

    // --- Buried Room ---
    int buriedRoomCooldown;

    int flashCooldown;

    // --- base furniture that opens/closes by itself ---
    int furnitureCooldown;

    // --- a door the player passed through, closed again after a delay ---
    int passDoorCloseIn;
    BlockPos passDoorPos;

    // --- countdown and misc events ---
    int countdownValue, countdownCooldown;
    int miscCooldown;

    // --- communication / puppeteering events ---
    BlockPos falseOrePos;
    int falseOreTimer;
    BlockPos hearYouPos;
    int hearYouTicks;
    BlockPos baitChestPos;
    BlockPos climbPos;
    int climbTicks;
    int listenTicks;
    int echoStepsLeft;
    float dontTurnYaw;
    int dontTurnTicks, dontTurnCooldown;
    int tapCooldown;
}
