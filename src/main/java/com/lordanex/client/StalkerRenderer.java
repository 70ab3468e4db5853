package com.lordanex.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

// The shared humanoid model of the stalker family, drawn with the texture each type is given.
public class StalkerRenderer<T extends Mob> extends MobRenderer<T, HumanoidModel<T>> {

    private final ResourceLocation texture;

    public StalkerRenderer(EntityRendererProvider.Context ctx, ResourceLocation texture) {
        // The player's humanoid shape, with a player-sized shadow.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
        this.texture = texture;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }
}
