/*
 * Draws the Mimic as either a pig or a cow, chosen from isCow() on each frame. One renderer holds
 * both baked models and swaps the active model before each draw, and getTextureLocation chooses
 * the matching texture so model and skin agree.
 */
package com.lordanex.client;

import com.lordanex.entity.MimicEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * The Mimic wears a cow's model and texture when {@code isCow()} is true, otherwise a pig's.
 */
public class MimicRenderer extends MobRenderer<MimicEntity, QuadrupedModel<MimicEntity>> {

    /**
     * Vanilla pig and cow textures, so the disguise matches real animals.
     */
    private static final ResourceLocation PIG_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/pig/pig.png");
    private static final ResourceLocation COW_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/cow/cow.png");

    /**
     * Field initialisers run after the super constructor, so this captures the PigModel passed to
     * it.
     */
    private final QuadrupedModel<MimicEntity> pigModel = this.model;
    private final QuadrupedModel<MimicEntity> cowModel;

    /**
     * Shadow radius 0.7 applies to both disguises.
     */
    public MimicRenderer(EntityRendererProvider.Context context) {
        super(context, new PigModel(context.bakeLayer(ModelLayers.PIG)), 0.7f);
        // The cow model is baked once here and reused on each frame.
        this.cowModel = new CowModel<>(context.bakeLayer(ModelLayers.COW));
    }

    @Override
    public void render(MimicEntity mimic, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // swap the model to match the current disguise
        this.model = mimic.isCow() ? cowModel : pigModel;
        // The base render then draws with whichever model was just set.
        super.render(mimic, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(MimicEntity entity) {
        // Must agree with the model choice in render, or a cow shape would get the pig skin.
        return entity.isCow() ? COW_TEXTURE : PIG_TEXTURE;
    }
}
