// Stands in for the host: finds the mods on the classpath, builds them and runs the loading events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    private final List<Path> modRoots = new ArrayList<>();
    private final List<IEventBus> modBuses = new ArrayList<>();
    private final List<Object> mods = new ArrayList<>();
    private Dist dist;
    private Path gameDir = Path.of(".");

    private ModLoader() {
    }

    public static ModLoader get() {
        return INSTANCE;
    }

    /** Loads every mod once per run; a second call on the same side finds them loaded. */
    public synchronized void loadMods(Dist side, Path gameDirectory) {
        if (dist != null) {
            if (dist != side) {
                throw new IllegalStateException("Mods are already loaded for " + dist);
            }
            return;
        }
        dist = side;
        gameDir = gameDirectory;
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Path root = rootOf(url);
                Config toml = new TomlParser().parse(url);
                List<Config> entries = toml.get("mods");
                for (Config entry : entries) {
                    constructMod(entry.get("modId"), root, loader);
                }
                modRoots.add(root);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The registries fill in a fixed order, then attributes, then the common config.
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES,
                ForgeRegistries.SOUND_EVENTS)) {
            // Only these four registries get a RegisterEvent here, while Forge posts one for every
            // registry.
            postEvent(new RegisterEvent(registry));
        }
        // No setup events such as FMLCommonSetupEvent follow registration here, as they do in
        // Forge.
        postEvent(new EntityAttributeCreationEvent());
        // Only the common configs are read at load time; Forge also loads client configs then, and
        // server configs when a world starts.
        reloadConfigs();
    }

    private void constructMod(String modId, Path root, ClassLoader loader) {
        IEventBus modBus = BusBuilder.build();
        modBuses.add(modBus);
        List<Class<?>> classes = classesIn(root, loader);
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                try {
                    Constructor<?> constructor = type.getConstructor(FMLJavaModLoadingContext.class);
                    mods.add(constructor.newInstance(new FMLJavaModLoadingContext(modId, modBus)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Failed to build mod " + modId, e);
                }
                System.out.println("[loader] loaded mod " + modId + " from " + root);
            }
        }
    }

    /** The folder or jar that holds the mods.toml. */
    private static Path rootOf(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                String jar = uri.getSchemeSpecificPart();
                FileSystem fs = FileSystems.newFileSystem(Path.of(URI.create(jar.substring(0, jar.indexOf("!/")))), Map.of());
                return fs.getPath("/");
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static List<Class<?>> classesIn(Path root, ClassLoader loader) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    /** Posts a loading event on every mod's own bus. */
    public void postEvent(Event event) {
        modBuses.forEach(bus -> bus.post(event));
    }

    /** Reads config/&lt;modid&gt;-common.toml under the game folder again. */
    public void reloadConfigs() {
        // Unlike Forge, a missing config file is not written out with the defaults; its values
        // simply keep their defaults.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, gameDir.resolve("config"));
    }

    /** The mods' folders and jars, which are also their data packs. */
    public List<Path> getModRoots() {
        return Collections.unmodifiableList(modRoots);
    }
}
