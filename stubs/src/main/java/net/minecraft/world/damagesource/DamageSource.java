// Stands in for the host: what hurt an entity, and who.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity entity;

    public DamageSource(String type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    /** The attacker, or null. */
    public Entity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return entity == null ? type : type + " by " + entity.getName().getString();
    }
}
