// Stands in for the host: a living entity with goals, a look control and a target.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /** Beyond this many blocks from every player, a mob that may despawn is removed. */
    private static final double DESPAWN_DISTANCE = 128.0;

    public final GoalSelector goalSelector = new GoalSelector();
    private final LookControl lookControl;
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE);
    }

    protected void registerGoals() {
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    /** Spawn-time setup; the stand-in's mobs carry no random equipment, so the group data passes through. */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData spawnData) {
        return spawnData;
    }

    @Override
    protected void aiStep() {
        if (!noAi) {
            goalSelector.tick();
        }
        checkDespawn();
    }

    public boolean removeWhenFarAway(double distanceSqr) {
        return true;
    }

    public void checkDespawn() {
        Player nearest = level().getNearestPlayer(this, -1.0);
        if (nearest != null) {
            double d = nearest.distanceToSqr(this);
            // Only the 128-block removal is kept; the game also despawns mobs at random beyond 32
            // blocks and never removes persistent ones.
            if (d > DESPAWN_DISTANCE * DESPAWN_DISTANCE && removeWhenFarAway(d)) {
                discard();
            }
        }
    }
}
