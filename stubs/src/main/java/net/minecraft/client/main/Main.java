// Stands in for the host: the game's launcher, starting a single-player game with the mods loaded.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    /** 20 ticks a second. */
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private Main() {
    }

    /**
     * Loads the mods from the classpath, starts the integrated server with one operator at the
     * world spawn, and runs the game; console lines starting with / run as that player's
     * commands, and "stop" (or the end of input) ends the game.
     */
    public static void main(String[] args) throws InterruptedException {
        ModLoader.get().loadMods(Dist.CLIENT, Path.of("."));
        MinecraftServer server = new MinecraftServer();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        server.op(profile);
        ServerPlayer player = server.placeNewPlayer(profile);
        Minecraft client = new Minecraft(server, player);
        System.out.println("[game] Dev joined the game; type /commands, or stop to quit");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (IOException e) {
                System.out.println("[game] console closed: " + e.getMessage());
            }
            lines.add("stop");
        }, "Console");
        console.setDaemon(true);
        console.start();

        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals("stop")) {
                    server.remove(player);
                    System.out.println("[game] stopped");
                    return;
                }
                if (line.startsWith("/")) {
                    System.out.println("[command] " + line);
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                }
            }
            server.tickServer();
            client.tick();
            client.renderFrame(0.0F);
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                TimeUnit.NANOSECONDS.sleep(wait);
            }
        }
    }
}
