package com.lordanex.client;

import com.lordanex.entity.TallOneEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

// The Tall One: the shared stalker model, taller and wider, with the void texture.
public class TallRenderer extends StalkerRenderer<TallOneEntity> {

    public TallRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, ClientSetup.VOID_TEXTURE);
    }

    @Override
    protected void scale(TallOneEntity entity, PoseStack poseStack, float partialTick) {
        // Height is stretched more than width, so the figure is lankier. super.scale is not
        // called.
        poseStack.scale(1.5f, 2.3f, 1.5f);
    }
}
