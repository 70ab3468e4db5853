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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final Map<String, JsonObject> soundsByNamespace = new HashMap<>();

    /** Plays the sound, or reports it missing when its namespace's sounds.json has no entry for it. */
    public void play(SimpleSoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        if (!sounds(id.getNamespace()).has(id.getPath())) {
            System.out.println("[client sound] missing sound for event " + id);
            return;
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
