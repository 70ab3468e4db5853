// Stands in for the host: the game client, showing the integrated server's world to its player.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    private static final double REACH = 4.5;
    private static final float BASE_FOV = 70.0F;
    /** Entities further than this from the camera are not drawn. */
    private static final double RENDER_DISTANCE = 64.0;
    /** The recorded draws carry no shading, so every entity is drawn at full brightness. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private static Minecraft instance;

    /** The integrated server's own player and the level it is in; the stand-in has no separate client copies. */
    public Player player;
    public Level level;
    /** What the crosshair is on, from a clip along the player's view each tick. */
    public HitResult hitResult;
    public Screen screen;
    private final MinecraftServer server;
    private final MusicManager musicManager = new MusicManager();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private float cameraYaw;
    private float cameraRoll;
    private double fov = BASE_FOV;
    private MultiBufferSource lastFrame = new MultiBufferSource();

    /** Starts the client on the integrated server's player; the mods register their renderers now. */
    public Minecraft(MinecraftServer server, Player player) {
        instance = this;
        this.server = server;
        this.player = player;
        this.level = player.level();
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
        ModLoader.get().postEvent(new EntityRenderersEvent.RegisterRenderers(providers));
        this.entityRenderDispatcher = new EntityRenderDispatcher(providers);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** The stand-in has no pause screen, so the game never pauses. */
    public boolean isPaused() {
        return false;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        level = player.level();
        Vec3 eye = player.getEyePosition();
        hitResult = level.clip(new ClipContext(eye, eye.add(player.getViewVector(1.0F).scale(REACH)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        musicManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void setScreen(Screen newScreen) {
        ScreenEvent.Opening event = new ScreenEvent.Opening(newScreen);
        MinecraftForge.EVENT_BUS.post(event);
        screen = newScreen;
    }

    /** One frame: the camera's angles and field of view, then every entity in range drawn. */
    public void renderFrame(float partialTick) {
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(partialTick, player.getYRot(), player.getXRot(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        cameraYaw = angles.getYaw();
        cameraRoll = angles.getRoll();
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(partialTick, BASE_FOV);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();

        MultiBufferSource buffer = new MultiBufferSource();
        PoseStack poseStack = new PoseStack();
        Vec3 camera = player.getEyePosition();
        for (Entity entity : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(RENDER_DISTANCE))) {
            if (entity == player) {
                continue;
            }
            entityRenderDispatcher.render(entity, entity.getX() - camera.x, entity.getY() - camera.y,
                    entity.getZ() - camera.z, entity.getYRot(), partialTick, poseStack, buffer, FULL_BRIGHT);
        }
        lastFrame = buffer;
    }

    public float getCameraYaw() {
        return cameraYaw;
    }

    public float getCameraRoll() {
        return cameraRoll;
    }

    public double getFov() {
        return fov;
    }

    /** What the last frame drew. */
    public MultiBufferSource getLastFrame() {
        return lastFrame;
    }
}
