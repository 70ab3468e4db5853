/*
 * Renders the Crawler with the stalker model and texture, tipped forward almost flat.
 */
package com.lordanex.client;

import com.lordanex.entity.CrawlerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

// The Crawler: tips the shared stalker model nearly flat so it crawls.
public class CrawlerRenderer extends StalkerRenderer<CrawlerEntity> {

    /**
     * Fixes the texture to the plain stalker texture.
     */
    public CrawlerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, ClientSetup.STALKER_TEXTURE);
    }

    @Override
    protected void setupRotations(CrawlerEntity entity, PoseStack poseStack, float bob, float bodyYRot,
                                  float partialTicks, float scale) {
        // The base rotations run first, so the tilt below happens in the mob's already turned
        // frame.
        super.setupRotations(entity, poseStack, bob, bodyYRot, partialTicks, scale);
        // Tips the body 85 degrees about X.
        poseStack.mulPose(Axis.XP.rotationDegrees(85.0f));
        // Applied after the tilt, so this shift moves along the rotated axes to bring the
        // flattened body back near its position.
        poseStack.translate(0.0, 0.2, -1.3);
    }
}
