// Stands in for the host: the shape an entity is drawn with.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    /** The stand-in draws no geometry, so the baked part is not kept; the model's class says what it is. */
    protected EntityModel(ModelPart root) {
    }
}
