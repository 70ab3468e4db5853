/*
 * Registers a renderer for each mod entity on the mod event bus during client setup. Most
 * stalker-type mobs use StalkerRenderer with one of three texture locations declared here. The
 * Mimic, Crawler and Tall One use their own renderer classes, and Expert Sounds gets a renderer
 * that draws nothing.
 */
package com.lordanex.client;

import com.lordanex.LordaNex;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Client-side registration: entity renderers.
@Mod.EventBusSubscriber(modid = LordaNex.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    // shared appearance textures
    public static final ResourceLocation STALKER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(LordaNex.MODID, "textures/entity/stalker.png");
    /**
     * Paths resolve under the lordanex namespace's textures folder.
     */
    public static final ResourceLocation VOID_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(LordaNex.MODID, "textures/entity/void_stalker.png");
    /**
     * Texture for the Echo.
     */
    public static final ResourceLocation ECHO_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(LordaNex.MODID, "textures/entity/echo.png");

    // entity renderers: the stalker-family mobs share StalkerRenderer with one of the textures above
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Stalker, Wall Miner and Mourner share the same model and texture, so they look alike.
        event.registerEntityRenderer(LordaNex.STALKER.get(), ctx -> new StalkerRenderer<>(ctx, STALKER_TEXTURE));
        event.registerEntityRenderer(LordaNex.WALL_MINER.get(), ctx -> new StalkerRenderer<>(ctx, STALKER_TEXTURE));
        // Void Stalker uses the same renderer class with a different texture.
        event.registerEntityRenderer(LordaNex.VOID_STALKER.get(), ctx -> new StalkerRenderer<>(ctx, VOID_TEXTURE));
        // Mimic gets its own renderer because its look switches between two models.
        event.registerEntityRenderer(LordaNex.MIMIC.get(), MimicRenderer::new);
        // Expert Sounds has nothing to draw
        event.registerEntityRenderer(LordaNex.EXPERT_SOUNDS.get(), NoopRenderer::new);
        // Crawler and Tall One renderers set their own textures in their constructors.
        event.registerEntityRenderer(LordaNex.CRAWLER.get(), CrawlerRenderer::new);
        event.registerEntityRenderer(LordaNex.TALL_ONE.get(), TallRenderer::new);
        // Each lambda builds a new renderer from the context the event supplies.
        event.registerEntityRenderer(LordaNex.ECHO.get(), ctx -> new StalkerRenderer<>(ctx, ECHO_TEXTURE));
        event.registerEntityRenderer(LordaNex.MOURNER.get(), ctx -> new StalkerRenderer<>(ctx, STALKER_TEXTURE));
    }
}
