// Stands in for the host: a painting on a wall, which falls when hit.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Painting extends Entity {
    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /** Any hit breaks it off the wall and drops it as an item. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved()) {
            return false;
        }
        discard();
        level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(Items.PAINTING)));
        return true;
    }
}
