// Stands in for the host: turns a mob's head and eyes.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** Turns at once to look at the other entity's eyes; the stand-in does not ease the turn. */
    public void setLookAt(Entity entity, float maxYawChange, float maxPitchChange) {
        Vec3 to = entity.getEyePosition().subtract(mob.getEyePosition());
        double horizontal = Math.sqrt(to.x * to.x + to.z * to.z);
        mob.setYHeadRot((float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90.0F);
        mob.setXRot((float) -(Mth.atan2(to.y, horizontal) * Mth.RAD_TO_DEG));
    }
}
