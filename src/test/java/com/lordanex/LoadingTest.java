/*
 * Checks that the mod loads whole and that its configuration file steers it. One test counts the
 * mod's registry entries and checks the commands, renderer and network channel that its
 * subscribers set up. Another writes a config file into the shared game directory, reloads it, and
 * reads back the values and their effects. The third plays every registered sound and looks up
 * three textures on the class path.
 */
package com.lordanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.lordanex.client.StalkerRenderer;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.junit.jupiter.api.Test;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

class LoadingTest extends GameFixture {
    @Test
    void modLoadsItsEntitiesSoundsAttributesAndSubscribers() {
        var types = ForgeRegistries.ENTITY_TYPES.getValues().stream()
                .filter(t -> ForgeRegistries.ENTITY_TYPES.getKey(t).getNamespace().equals(LordaNex.MODID)).toList();
        // Nine entity types and ten sounds carry the mod's namespace.
        assertEquals(9, types.size());
        assertEquals(10, ForgeRegistries.SOUND_EVENTS.getValues().stream()
                .filter(s -> s.getLocation().getNamespace().equals(LordaNex.MODID)).count());
        // Every living type got its attributes, so each can be made; the mimic is the sturdy one.
        for (EntityType<?> type : types) {
            assertNotNull(type.create(level), type.toString());
        }
        assertEquals(30.0F, LordaNex.MIMIC.get().create(level).getMaxHealth());
        // The game-bus subscribers filled the commands, the client ones the renderers.
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("triggerEvent"));
        assertInstanceOf(StalkerRenderer.class, client.getEntityRenderDispatcher().getRenderer(
                spawn(LordaNex.STALKER, 5, 64, 5)));
        assertEquals(LordaNex.MODID + ":main", LordaNex.CHANNEL.getName().toString());
    }

    @Test
    void configFileSetsTheHaunting() throws IOException, CommandSyntaxException {
        // GAME_DIR is made once for all tests, so the finally block deletes the file to keep it
        // from setting the config for later tests.
        Path file = GAME_DIR.resolve("config").resolve("lordanex-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                [horror]
                eventIntensity = 2.5
                enableHollow = false
                enableWorldAlteration = false
                enableIntenseScares = false
                villagerAngerThreshold = 1
                """);
        try {
            ModLoader.get().reloadConfigs();
            assertEquals(2.5F, Config.intensity());
            assertFalse(Config.ENABLE_HOLLOW.get());
            assertFalse(Config.ENABLE_INTENSE_SCARES.get());
            // One villager is enough now, and no sign may be put in the world.
            Villager villager = EntityType.VILLAGER.create(level);
            level.addFreshEntity(villager);
            villager.hurt(level.damageSources().playerAttack(player), 100.0F);
            // With the threshold at 1 the first kill already counts, at 20 anger per kill.
            assertEquals(20.0F, state().anger);
            // run returns the command's result, and 0 here shows the event was refused.
            assertEquals(0, run("triggerEvent watchingsign"));

            // Only intensity is given, and 9.0 is out of range, so both checks below see defaults.
            Files.writeString(file, "[horror]\neventIntensity = 9.0\n");
            ModLoader.get().reloadConfigs();
            assertEquals(0.6F, Config.intensity(), "out of range goes back to the default");
            assertTrue(Config.ENABLE_WORLD_ALTERATION.get(), "a missing key goes back to the default");
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void everySoundAndTextureShipsWithTheMod() {
        for (var sound : ForgeRegistries.SOUND_EVENTS.getValues()) {
            // forUI plays each registered sound of any namespace; the output is then scanned for
            // the lines printed when a sound file is missing.
            client.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F, 1.0F));
        }
        assertFalse(output().contains("missing") || output().contains("does not exist"), output());
        for (String texture : new String[] {"stalker", "void_stalker", "echo"}) {
            // Looked up on the test class path, under the mod's asset folder.
            assertNotNull(getClass().getClassLoader().getResource("assets/lordanex/textures/entity/" + texture + ".png"));
        }
    }
}
