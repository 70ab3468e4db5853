// Stands in for the host: keeps the registered configs and applies their files to them.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** Reads each config of the type whose file exists in the folder; without a file, values stay as they are. */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs) {
            Path file = configDir.resolve(config.getFileName());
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
                    System.out.println("[config] " + config.getFileName() + ": " + String.join(".", value.getPath())
                            + " " + problem + ", corrected to " + value.getDefault());
                }
            }
        }
    }
}
