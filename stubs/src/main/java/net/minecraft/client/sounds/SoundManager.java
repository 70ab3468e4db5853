// Stands in for the host: plays client sounds, found through each namespace's sounds.json.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * The game merges every pack's sounds.json at reload; this stub lazily reads one per namespace
 * from the classpath and prints instead of playing.
 */
public class SoundManager {
    private final Map<String, JsonObject> soundsByNamespace = new HashMap<>();

    /** Plays the sound, or reports it missing when sounds.json has no entry for it or its file is absent. */
    public void play(SimpleSoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        JsonObject entry = sounds(id.getNamespace()).getAsJsonObject(id.getPath());
        if (entry == null) {
            System.out.println("[client sound] missing sound for event " + id);
            return;
        }
        for (JsonElement file : entry.getAsJsonArray("sounds")) {
            // Object entries with a name field are valid in the game but throw here.
            ResourceLocation name = ResourceLocation.parse(file.getAsString());
            String path = "assets/" + name.getNamespace() + "/sounds/" + name.getPath() + ".ogg";
            if (Thread.currentThread().getContextClassLoader().getResource(path) == null) {
                System.out.println("[client sound] file " + path + " does not exist, cannot play " + id);
                return;
            }
        }
        System.out.printf(Locale.ROOT, "[client sound] %s (volume %.2f, pitch %.2f)%n", id, sound.getVolume(), sound.getPitch());
    }

    private JsonObject sounds(String namespace) {
        return soundsByNamespace.computeIfAbsent(namespace, ns -> {
            String path = "assets/" + ns + "/sounds.json";
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
                return in == null ? new JsonObject()
                        : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
