// Stands in for the host: where a frame's drawing goes; the stand-in records each model drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class MultiBufferSource {
    /** One model drawn for an entity, with its texture and the transform it was drawn with. */
    public record Draw(Entity entity, EntityModel<?> model, ResourceLocation texture, Matrix4f pose) {
    }

    private final List<Draw> draws = new ArrayList<>();

    public void draw(Entity entity, EntityModel<?> model, ResourceLocation texture, Matrix4f pose) {
        draws.add(new Draw(entity, model, texture, new Matrix4f(pose)));
    }

    public List<Draw> getDraws() {
        return draws;
    }
}
