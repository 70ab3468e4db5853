package com.lordanex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegistryObject;

/**
 * A single-player game as the launcher starts it: the mod loaded once through the stand-in's
 * loader, then for each test a fresh server with a seeded overworld, one operator at the spawn and
 * the client. What the stand-in prints is captured, so tests can read what the player saw and heard.
 */
abstract class GameFixture {
    static final Path GAME_DIR;
    static final BlockPos BED = new BlockPos(2, 64, 0);

    static {
        try {
            GAME_DIR = Files.createTempDirectory("lordanex-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModLoader.get().loadMods(Dist.CLIENT, GAME_DIR);
    }

    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    Minecraft client;
    private PrintStream realOut;
    private ByteArrayOutputStream out;
    private int taken;

    @BeforeEach
    void startGame() {
        realOut = System.out;
        out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // Each test starts from the file-less defaults.
        Config.EVENT_INTENSITY.set(0.6);
        Config.ENABLE_HOLLOW.set(true);
        Config.ENABLE_WORLD_ALTERATION.set(true);
        Config.ENABLE_INTENSE_SCARES.set(true);
        Config.VILLAGER_ANGER_THRESHOLD.set(3);
        server = new MinecraftServer();
        server.getAllLevels().forEach(l -> l.random.setSeed(20));
        level = server.overworld();
        player = join("Tester", true);
        client = new Minecraft(server, player);
    }

    @AfterEach
    void stopGame() {
        System.setOut(realOut);
    }

    ServerPlayer join(String name, boolean operator) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), name);
        if (operator) {
            server.op(profile);
        }
        return server.placeNewPlayer(profile);
    }

    /** Everything printed since the test began. */
    String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    /** What was printed since the last call. */
    String printed() {
        String all = output();
        String fresh = all.substring(taken);
        taken = all.length();
        return fresh;
    }

    /** How many times the text was printed since the test began. */
    int count(String text) {
        return occurrences(output(), text);
    }

    static int occurrences(String in, String text) {
        return in.split(Pattern.quote(text), -1).length - 1;
    }

    /** Turns the player to look at the entity's eyes. */
    void lookAt(Entity entity) {
        var to = entity.getEyePosition().subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0F);
        player.setXRot((float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
    }

    int run(String command) throws CommandSyntaxException {
        return server.getCommands().getDispatcher().execute(command, player.createCommandSourceStack());
    }

    HauntState state() {
        return HauntingManager.stateOf(player);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
            client.renderFrame(0.0F);
        }
    }

    /** Ticks until the condition holds, at most {@code max} ticks; returns whether it held. */
    boolean tickUntil(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            tick(1);
        }
        return condition.getAsBoolean();
    }

    void place(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    /** A bed beside the spawn, foot at {@link #BED}, head to the east. */
    void placeBed() {
        var foot = Blocks.RED_BED.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST);
        level.setBlock(BED, foot, 3);
        level.setBlock(BED.relative(Direction.EAST), foot.setValue(BlockStateProperties.BED_PART, BedPart.HEAD), 3);
    }

    /** A closed door facing south, both halves. */
    void placeDoor(BlockPos pos) {
        var door = Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.SOUTH);
        level.setBlock(pos, door, 3);
        level.setBlock(pos.above(), door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
    }

    /** Three torches around the spawn. */
    void placeTorches() {
        place(new BlockPos(1, 64, 1), Blocks.TORCH);
        place(new BlockPos(-1, 64, 1), Blocks.TORCH);
        place(new BlockPos(1, 64, -1), Blocks.TORCH);
    }

    /** Night, then morning, one pass of the haunting each. */
    void nightAndMorning() {
        level.setDayTime(13000);
        tick(20);
        level.setDayTime(23000);
        tick(20);
    }

    /** A dark room two blocks high, {@code radius} blocks around the player, at y 30, with the player in it. */
    void goUnderground(int radius) {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-radius, 30, -radius), new BlockPos(radius, 31, radius))) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
        }
        player.teleportTo(level, 0.5, 30, 0.5, 0.0F, 0.0F);
    }

    <T extends Entity> T spawn(RegistryObject<EntityType<T>> type, double x, double y, double z) {
        T entity = type.get().create(level);
        entity.moveTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesOfClass(type, null);
    }
}
