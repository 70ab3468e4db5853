// Stands in for the host: the integrated server, with its levels, players, commands and tick.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer {
    /** The permission level an operator gets. */
    private static final int OP_LEVEL = 4;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> operators = new HashMap<>();
    /** Each player's saved data, kept from logout to the next login as the player files keep it. */
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands;

    /** Starts with the overworld and every dimension the loaded mods' data packs declare. */
    public MinecraftServer() {
        // The overworld here is one fixed flat column of layers, not generated terrain.
        List<Block> overworld = new ArrayList<>();
        overworld.add(Blocks.BEDROCK);
        overworld.addAll(Collections.nCopies(63, Blocks.DEEPSLATE));
        overworld.addAll(Collections.nCopies(60, Blocks.STONE));
        overworld.addAll(Collections.nCopies(3, Blocks.DIRT));
        overworld.add(Blocks.GRASS_BLOCK);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(true, -64, 384), overworld, 63));
        for (Path root : ModLoader.get().getModRoots()) {
            loadDimensions(root);
        }
        commands = new Commands();
    }

    /** Reads data/&lt;ns&gt;/dimension/&lt;name&gt;.json: its type file and its flat generator's layers. */
    private void loadDimensions(Path root) {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path relative = data.relativize(file);
                if (relative.getNameCount() != 3 || !relative.getName(1).toString().equals("dimension")
                        || !file.toString().endsWith(".json")) {
                    continue;
                }
                String name = relative.getName(2).toString().replace(".json", "");
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(), name);
                JsonObject dimension = readJson(file);
                ResourceLocation typeId = ResourceLocation.parse(dimension.get("type").getAsString());
                JsonObject type = readJson(data.resolve(typeId.getNamespace()).resolve("dimension_type")
                        .resolve(typeId.getPath() + ".json"));
                List<Block> layers = new ArrayList<>();
                for (JsonElement layer : dimension.getAsJsonObject("generator").getAsJsonObject("settings")
                        .getAsJsonArray("layers")) {
                    String blockId = layer.getAsJsonObject().get("block").getAsString();
                    Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse(blockId));
                    if (block == null) {
                        throw new IllegalStateException("Unknown block " + blockId + " in " + file);
                    }
                    layers.addAll(Collections.nCopies(layer.getAsJsonObject().get("height").getAsInt(), block));
                }
                int minY = type.get("min_y").getAsInt();
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
                levels.put(key, new ServerLevel(this, key, new DimensionType(type.get("has_skylight").getAsBoolean(),
                        minY, type.get("height").getAsInt()), layers, minY + layers.size()));
                System.out.println("[server] dimension " + id + " loaded");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject readJson(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    /** A player joins at the overworld's shared spawn. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, profile);
        // A returning player gets back only the kept data and always starts at the overworld
        // spawn, and no login event is posted; Minecraft restores the saved level and position and
        // has Forge post its logged-in event.
        if (playerData.containsKey(profile.getId())) {
            player.getPersistentData().merge(playerData.get(profile.getId()));
        }
        BlockPos spawn = level.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        players.add(player);
        level.addFreshEntity(player);
        return player;
    }

    /** A player logs out: listeners hear of it, then the player leaves the level. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.discard();
        // The data stays only in this server object, while Minecraft writes the player's file when
        // the player leaves.
        playerData.put(player.getUUID(), player.getPersistentData());
    }

    public void op(GameProfile profile) {
        operators.put(profile.getId(), OP_LEVEL);
    }

    public int getProfilePermissions(GameProfile profile) {
        return operators.getOrDefault(profile.getId(), 0);
    }

    /** Queues work for the main thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        // Always queued here, while in Minecraft a task handed over on the server thread itself
        // runs at once.
        tasks.add(task);
    }

    /** One tick: queued work, then each player's own tick between its two tick events, then the levels. */
    public void tickServer() {
        // No server tick events are posted around this work, unlike Forge, which posts one at the
        // start and one at the end of each server tick.
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        for (ServerPlayer player : List.copyOf(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tickCount++;
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }
}
