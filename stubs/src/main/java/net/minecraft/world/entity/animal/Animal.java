// Stands in for the host: a farm animal.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class Animal extends Mob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /** Animals are kept, not despawned, as the game keeps them. */
    @Override
    public boolean removeWhenFarAway(double distanceSqr) {
        return false;
    }
}
