// Stands in for the host: chase the target and hit it within reach.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MeleeAttackGoal extends Goal {
    private static final double REACH = 2.0;
    /** One hit a second at most. */
    private static final int ATTACK_INTERVAL = 20;

    private final Mob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int attackCooldown;

    public MeleeAttackGoal(Mob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive() && target.level() == mob.level();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        double dist = mob.distanceTo(target);
        // Fixed 2-block reach; the game's depends on both entities' widths.
        if (dist > REACH) {
            if (followingTargetEvenIfNotSeen || mob.hasLineOfSight(target)) {
                double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
                Vec3 toward = target.position().subtract(mob.position()).multiply(1, 0, 1).normalize();
                // Moves straight at the target without pathfinding, unlike the game, which follows
                // a navigation path around obstacles.
                mob.move(MoverType.SELF, toward.scale(Math.min(speed, dist - REACH + 0.1)));
            }
        } else if (attackCooldown <= 0) {
            attackCooldown = ATTACK_INTERVAL;
            target.hurt(mob.level().damageSources().mobAttack(mob),
                    (float) mob.getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }
}
