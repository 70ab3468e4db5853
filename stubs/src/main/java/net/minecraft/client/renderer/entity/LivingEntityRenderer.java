// Stands in for the host: draws a living entity's model, turned to its body and scaled.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike the game's renderer, render here does not flip or lift the pose, animate the model, or
 * draw layers and name tags.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;
    protected float shadowRadius;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight) {
        poseStack.pushPose();
        setupRotations(entity, poseStack, entity.tickCount + partialTicks, entity.yBodyRot, partialTicks, 1.0F);
        scale(entity, poseStack, partialTicks);
        buffer.draw(entity, model, getTextureLocation(entity), poseStack.last().pose());
        poseStack.popPose();
    }

    /** Turns the model to the body's yaw. */
    protected void setupRotations(T entity, PoseStack poseStack, float bob, float bodyYRot, float partialTick,
                                  float scale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYRot));
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }
}
