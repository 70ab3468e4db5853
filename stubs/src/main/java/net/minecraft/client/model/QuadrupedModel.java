// Stands in for the host: a four-legged model.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class QuadrupedModel<T extends Entity> extends EntityModel<T> {
    public QuadrupedModel(ModelPart root) {
        super(root);
    }
}
