// Stands in for the host: Forge's config tracker.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraftforge.common.ForgeConfigSpec;

/** Remembers every registered config and applies the matching TOML files to their specs. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    // Copy-on-write so a reload can walk the list while another mod is still registering.
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** Loads (or reloads) every tracked config of this type whose file exists in configDir. */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs) {
            Path file = configDir.resolve(config.getFileName());
            // No file means nothing to apply: values keep their defaults or earlier loaded state.
            if (config.getType() != type || !Files.exists(file)) {
                continue;
            }
            Config parsed;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                parsed = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (ForgeConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                String problem = value.load(parsed.get(value.getPath()));
                if (problem != null) {
                    System.out.println("[config] " + config.getFileName() + ": "
                            + String.join(".", value.getPath()) + " " + problem
                            + ", corrected to " + value.getDefault());
                }
            }
        }
    }
}
