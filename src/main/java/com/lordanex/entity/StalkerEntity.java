/*
 * Runs a goal-free scare entity entirely from its server-side tick. Each tick it finds the nearest
 * player within 80 blocks and turns to face them, except when crossing. It then plays ambient
 * sounds and darkness through tickSenses and fires a one-time darkness blast if it is bloody,
 * before dispatching on the mode integer. Spawning code is expected to call configure, and for
 * some modes watchGlass, anchorTo or crossTo, before the first tick; each of those fields is read
 * only by its own mode. Staring mode keeps the most state (anchor, gaze count, retreats,
 * boldness), which it shares with applyJitter, retreat and the charge mode. The entity ignores
 * damage and despawn rules and leaves only by discarding itself, silently or through a vanish
 * variant that plays a sound first.
 */
package com.lordanex.entity;

import com.lordanex.Config;
import com.lordanex.LordaNex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * An invulnerable figure that watches the nearest player. Its mode decides
 * how it moves, which sounds it makes and when it vanishes: staring,
 * jumpscare, ambush, window, creep, watcher, sleep-stare, peeper, charge
 * and crossing.
 */
public class StalkerEntity extends Monster {

    /**
     * Mode values are compared in tick, playerTouch and hurt. configure sets the mode,
     * darknessBlast switches it to charge, and a finished charge switches it back to staring.
     * Jumpscare has no case of its own, so it only counts down its life.
     */
    public static final int MODE_STARING = 0;
    public static final int MODE_JUMPSCARE = 1;
    public static final int MODE_AMBUSH = 2;
    public static final int MODE_WINDOW = 3;
    public static final int MODE_CREEP = 4;
    /** Night watcher behind glass; vanishes scratching once the glass is gone or the player comes close. */
    public static final int MODE_WATCHER = 5;
    /** Watches a sleeping player; leaves once the player moves away from its anchor. */
    public static final int MODE_SLEEP_STARE = 6;
    public static final int MODE_PEEPER = 7;
    public static final int MODE_CHARGE = 8;
    public static final int MODE_CROSSING = 9;

    /**
     * Kept as synced entity data rather than a plain field, so the client copy of the entity also
     * carries the flag; the server reads it to trigger the blast.
     */
    private static final EntityDataAccessor<Boolean> DATA_BLOODY =
            SynchedEntityData.defineId(StalkerEntity.class, EntityDataSerializers.BOOLEAN);

    private int mode = MODE_STARING;
    /**
     * Counted down once per server tick, even while no player is in range; reaching zero discards
     * the entity silently.
     */
    private int lifeTicks = 300;
    /**
     * Latches on the first look in ambush or window mode; after that seenCountdown keeps falling
     * whether or not the player keeps looking.
     */
    private boolean seen;
    private int seenCountdown;
    private BlockPos watchedGlass;
    private BlockPos sleepAnchor;
    /**
     * Rest position: applyJitter shakes around it, tickPredator snaps back to it when unwatched,
     * and charge keeps it current so staring resumes where the charge ended.
     */
    private Vec3 jitterAnchor;
    private int gazeTicks;
    private int retreats;
    private float boldness;
    /**
     * Starts at zero, so boldness is computed on the first staring tick and then every 40 ticks.
     */
    private int comfortCheckIn;
    /**
     * Initial delays of 40 and 60 ticks before the first ambient sound and the first darkness
     * pulse.
     */
    private int soundIn = 40;
    private int dimIn = 60;
    /**
     * Starts at zero, so a peeper breathes on the first tick it is faced.
     */
    private int breatheIn;
    /**
     * Set on the first check even when the player is too far, so the blast is attempted at most
     * once.
     */
    private boolean blastDone;
    private int chargeTicks;
    private Vec3 crossTarget;
    /**
     * Blocks moved per tick while crossing.
     */
    private double crossSpeed = 0.15;

    private static final int MAX_RETREATS = 3;

    /**
     * Invulnerable as well as overriding hurt, so no hit ever lowers its health.
     */
    public StalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setInvulnerable(true);
    }

    /**
     * Zero movement speed: every motion comes from the setPos and move calls in tick.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BLOODY, false);
    }

    public boolean isBloody() {
        return entityData.get(DATA_BLOODY);
    }

    public void setBloody(boolean bloody) {
        entityData.set(DATA_BLOODY, bloody);
    }

    /**
     * Window mode gets a 15-tick grace after being seen, every other mode 40. Creep turns off
     * gravity and collision so setPos can carry it through walls.
     */
    public void configure(int mode, int lifeTicks) {
        this.mode = mode;
        this.lifeTicks = lifeTicks;
        this.seenCountdown = mode == MODE_WINDOW ? 15 : 40;
        if (mode == MODE_CREEP) {
            this.setNoGravity(true);
            this.noPhysics = true;
        }
    }

    public void watchGlass(BlockPos glass) {
        this.watchedGlass = glass;
    }

    /**
     * Used only when mode is MODE_CROSSING. Collision is switched off because crossing moves by
     * setPos and keeps its height.
     */
    public void crossTo(Vec3 target, double speed) {
        this.crossTarget = target;
        this.crossSpeed = speed;
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    /**
     * Read only in sleep-stare mode; with no anchor, that mode never leaves because of distance.
     */
    public void anchorTo(BlockPos anchor) {
        this.sleepAnchor = anchor;
    }

    @Override
    protected void registerGoals() {
        // No goals: all behaviour is driven from tick().
    }

    @Override
    public void tick() {
        super.tick();
        // All behaviour runs on the server; the client only renders the synced result.
        if (level().isClientSide) {
            return;
        }
        // With nobody within 80 blocks nothing happens except the life countdown.
        Player player = level().getNearestPlayer(this, 80.0D);
        if (player == null) {
            if (--lifeTicks <= 0) {
                this.discard();
            }
            return;
        }

        if (mode != MODE_CROSSING) {
            this.getLookControl().setLookAt(player, 30.0F, 30.0F);
            // atan2 gives the angle from the +X axis, and subtracting 90 converts it to Minecraft
            // yaw. Example: a player straight toward +Z gives atan2(1, 0) = 90°, so the yaw is 0,
            // facing +Z.
            float yaw = (float) (Mth.atan2(player.getZ() - this.getZ(),
                    player.getX() - this.getX()) * Mth.RAD_TO_DEG) - 90.0F;
            this.setYRot(yaw);
            this.yBodyRot = yaw;
        }

        // Looking counts only within the look cone and with line of sight; a crossing stalker is
        // never treated as looked at.
        boolean looked = mode != MODE_CROSSING && isLookedAtBy(player);

        // Jumpscare and crossing skip ambient sounds and darkness pulses.
        if (mode != MODE_JUMPSCARE && mode != MODE_CROSSING) {
            tickSenses(player);
        }

        // A bloodied stalker blasts once, if the player is close enough at that moment
        if (isBloody() && !blastDone && mode != MODE_JUMPSCARE && mode != MODE_CROSSING
                && Config.ENABLE_INTENSE_SCARES.get()) {
            // When intense scares are disabled the flag stays unset, so the blast can still happen
            // later if the setting changes.
            blastDone = true;
            if (distanceTo(player) < 16.0F) {
                darknessBlast(player);
            }
        }

        switch (mode) {
            case MODE_STARING:
                // An early return means the life counter is not touched on the tick it vanishes.
                if (tickPredator(player, looked)) {
                    return;
                }
                break;

            case MODE_AMBUSH:
            case MODE_WINDOW:
                if (looked) {
                    seen = true;
                    applyJitter();
                }
                // Example: in window mode the first look sets seen, and 15 ticks later it vanishes
                // whatever the player does.
                if (seen && --seenCountdown <= 0) {
                    vanish();
                    return;
                }
                break;

            case MODE_CREEP: {
                // Drift straight toward the player, through blocks, and
                // vanish once within a block of them.
                Vec3 target = player.position().add(0.0D, 0.4D, 0.0D);
                // The target is raised 0.4 above the player's feet. At 0.06 blocks per tick, a
                // start 10 blocks away needs about 150 ticks to close within 1 block; a shorter
                // lifetime discards it first.
                Vec3 toward = target.subtract(this.position());
                if (toward.length() < 1.0D) {
                    vanish();
                    return;
                }
                Vec3 step = toward.normalize().scale(0.06D);
                this.setPos(this.getX() + step.x, this.getY() + step.y, this.getZ() + step.z);
                break;
            }

            case MODE_WATCHER:
                // Leaves silently at daybreak, without the scratching sound.
                if (!level().isNight()) {
                    // Gone by day
                    this.discard();
                    return;
                }
                if (looked) {
                    applyJitter();
                }
                // A glass tap every 90 ticks while it waits.
                if (tickCount % 90 == 0) {
                    level().playSound(null, getX(), getEyeY(), getZ(), SoundEvents.GLASS_HIT,
                            SoundSource.HOSTILE, 0.8F, 0.5F);
                }
                if (watchedGlass != null) {
                    BlockState glass = level().getBlockState(watchedGlass);
                    // Any block tagged impermeable or any iron-bars block counts as the window
                    // still standing; anything else, such as air after breaking, makes it leave.
                    boolean relevant = glass.is(BlockTags.IMPERMEABLE)
                            || glass.getBlock() instanceof IronBarsBlock;
                    if (!relevant || distanceTo(player) < 5.0F) {
                        vanishScratching();
                        return;
                    }
                }
                break;

            case MODE_SLEEP_STARE:
                if (looked) {
                    applyJitter();
                }
                // A squared distance of 9 means the player is more than 3 blocks from the anchor's
                // centre.
                if (sleepAnchor != null
                        && player.distanceToSqr(Vec3.atCenterOf(sleepAnchor)) > 9.0D) {
                    vanishWhispering();
                    return;
                }
                break;

            case MODE_PEEPER:
                // Vanishes as soon as the player has line of sight to it.
                if (player.hasLineOfSight(this)) {
                    vanishWhispering();
                    return;
                }
                // When faced closely it glows and breathes at irregular intervals.
                boolean faced = isFacedBy(player) && distanceTo(player) < 10.0F;
                // The glowing flag is written only when the faced state changes.
                if (faced != isCurrentlyGlowing()) {
                    setGlowingTag(faced);
                }
                if (faced && --breatheIn <= 0) {
                    // Breaths come every 50 to 79 ticks while it stays faced.
                    breatheIn = 50 + random.nextInt(30);
                    level().playSound(null, getX(), getEyeY(), getZ(),
                            LordaNex.BASS_THROB.get(), SoundSource.HOSTILE, 0.9F,
                            0.7F + random.nextFloat() * 0.15F);
                }
                break;

            case MODE_CHARGE: {
                // Rush the player until the charge runs out, then go back to staring.
                if (--chargeTicks <= 0) {
                    mode = MODE_STARING;
                    jitterAnchor = this.position();
                    break;
                }
                // Horizontal only, 0.36 blocks per tick, and move keeps collision, unlike creep.
                Vec3 toward = player.position().subtract(this.position())
                        .multiply(1.0D, 0.0D, 1.0D).normalize().scale(0.36D);
                this.move(MoverType.SELF, toward);
                jitterAnchor = this.position();
                // A footstep every third tick.
                if (tickCount % 3 == 0) {
                    level().playSound(null, getX(), getY(), getZ(),
                            SoundEvents.STONE_STEP, SoundSource.HOSTILE, 0.9F, 1.3F);
                }
                // Within 1.3 blocks it pushes the player 0.8 horizontally and 0.3 upward before
                // vanishing.
                if (distanceTo(player) < 1.3F) {
                    // On contact: knock the player back and vanish
                    Vec3 back = player.position().subtract(this.position())
                            .multiply(1.0D, 0.0D, 1.0D).normalize().scale(0.8D);
                    player.push(back.x, 0.3D, back.z);
                    vanish();
                    return;
                }
                break;
            }

            case MODE_CROSSING: {
                // Walk to the cross target and disappear on arrival.
                if (this.crossTarget == null) {
                    this.discard();
                    return;
                }
                Vec3 toward = this.crossTarget.subtract(this.position())
                        .multiply(1.0D, 0.0D, 1.0D);
                // Arrival is measured horizontally, within 1 block of the target.
                if (toward.length() < 1.0D) {
                    this.discard();
                    return;
                }
                Vec3 step = toward.normalize().scale(this.crossSpeed);
                // The step has no vertical part, so the crossing keeps its starting height.
                this.setPos(this.getX() + step.x, this.getY() + step.y, this.getZ() + step.z);
                // Face the direction of travel, not the player
                float yaw = (float) (Mth.atan2(step.z, step.x) * Mth.RAD_TO_DEG) - 90.0F;
                this.setYRot(yaw);
                this.yBodyRot = yaw;
                this.setYHeadRot(yaw);
                // Footsteps matching the block underneath
                if (tickCount % 6 == 0) {
                    BlockState under = level().getBlockState(this.blockPosition().below());
                    level().playSound(null, getX(), getY(), getZ(),
                            under.getSoundType().getStepSound(), SoundSource.HOSTILE, 0.6F, 1.0F);
                }
                break;
            }

            default:
                break;
        }

        // Modes that did not return above still count down here; this is the only way a jumpscare
        // ends unless it is hit.
        if (--lifeTicks <= 0) {
            this.discard();
        }
    }

    /**
     * Staring behaviour: while watched it jitters in place, and after a long
     * stare it retreats further away; after {@link #MAX_RETREATS} retreats it
     * vanishes. While unwatched it creeps closer, nearer the bolder it is.
     *
     * @return true if the entity vanished this tick.
     */
    private boolean tickPredator(Player player, boolean looked) {
        if (jitterAnchor == null) {
            jitterAnchor = this.position();
        }
        // Boldness is refreshed every 40 ticks instead of every tick; each check scans the block
        // box in computeBoldness.
        if (--comfortCheckIn <= 0) {
            comfortCheckIn = 40;
            boldness = computeBoldness(player);
        }

        if (looked) {
            gazeTicks++;
            applyJitter();
            // The threshold is re-rolled every tick between 50 and 89, so a continuous stare
            // triggers somewhere between 51 and 90 ticks.
            if (gazeTicks > 50 + random.nextInt(40)) {
                gazeTicks = 0;
                // Counting happens before the move, so the third trigger vanishes and only two
                // relocations ever happen.
                if (++retreats >= MAX_RETREATS) {
                    vanishWhispering();
                    return true;
                }
                retreat(player);
            }
            return false;
        }

        // Unobserved: settle in place (kills any jitter drift).
        gazeTicks = Math.max(0, gazeTicks - 2);
        this.setPos(jitterAnchor.x, jitterAnchor.y, jitterAnchor.z);

        // Keep a distance that shrinks as boldness grows.
        double minDist = Mth.lerp(boldness, 12.0D, 3.0D);
        if (this.distanceTo(player) > minDist) {
            Vec3 toward = player.position().subtract(this.position())
                    .multiply(1.0D, 0.0D, 1.0D).normalize().scale(0.3D + 0.2D * boldness);
            this.move(MoverType.SELF, toward);
            this.jitterAnchor = this.position();
        }
        return false;
    }

    /**
     * A burst of ink and smoke, a low impact sound, and 3 seconds of
     * blindness and darkness on the player; then it switches to charging.
     */
    private void darknessBlast(Player player) {
        // Particles need ServerLevel; the sound and effects go out either way.
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SQUID_INK, this.getX(),
                    this.getY() + 1.0D, this.getZ(), 40, 0.5D, 0.8D, 0.5D, 0.15D);
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, this.getX(),
                    this.getY() + 1.0D, this.getZ(), 16, 0.4D, 0.6D, 0.4D, 0.05D);
        }
        level().playSound(null, getX(), getY(), getZ(), LordaNex.LOW_IMPACT.get(),
                SoundSource.HOSTILE, 1.3F, 0.8F);
        // 60 ticks of each effect is 3 seconds. Because the blast runs before the mode switch, the
        // charge starts on the same tick.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false));
        mode = MODE_CHARGE;
        chargeTicks = 80;
    }

    /** 0 = timid, 1 = bold; from how comfortable the player currently seems. */
    private float computeBoldness(Player player) {
        // Example: a chest open in a room lit to 12 or more near a bed gives 0.5 + 0.2 + 0.4 =
        // 1.1, clamped to 1.0. A sleeping player alone already reaches 1.
        float b = 0.0F;
        if (player.isSleeping()) {
            b += 1.0F;
        }
        if (player.containerMenu != player.inventoryMenu) {
            b += 0.5F;
        }
        if (level().getBrightness(LightLayer.BLOCK, player.blockPosition()) >= 12) {
            b += 0.2F;
        }
        BlockPos center = player.blockPosition();
        // Scans an 11×5×11 box around the player and stops at the first bed, so extra beds add
        // nothing.
        for (BlockPos scan : BlockPos.betweenClosed(
                center.offset(-5, -2, -5), center.offset(5, 2, 5))) {
            if (level().getBlockState(scan).is(BlockTags.BEDS)) {
                b += 0.4F;
                break;
            }
        }
        return Mth.clamp(b, 0.0F, 1.0F);
    }

    /** Shakes around the anchor on every other tick. */
    private void applyJitter() {
        if (jitterAnchor == null) {
            jitterAnchor = this.position();
        }
        // Even ticks offset it up to ±0.12 blocks horizontally and up to 0.05 upward, with a body
        // twist of up to ±10°. Odd ticks return it to the anchor, so it never drifts.
        if (tickCount % 2 == 0) {
            this.setPos(
                    jitterAnchor.x + (random.nextDouble() - 0.5D) * 0.24D,
                    jitterAnchor.y + random.nextDouble() * 0.05D,
                    jitterAnchor.z + (random.nextDouble() - 0.5D) * 0.24D);
            this.yBodyRot += (random.nextFloat() - 0.5F) * 20.0F;
            this.hasImpulse = true;
        } else {
            this.setPos(jitterAnchor.x, jitterAnchor.y, jitterAnchor.z);
        }
    }

    /**
     * Teleports to a standable spot further from the player, within a cone
     * around the away-from-player direction, leaving smoke and whispering at
     * the player. If no spot is found after a few tries, it vanishes.
     */
    private void retreat(Player player) {
        Vec3 away = this.position().subtract(player.position()).multiply(1.0D, 0.0D, 1.0D);
        double baseYaw = Mth.atan2(away.z, away.x);
        // Example: standing 10 blocks away gives a new distance of 18 to 26 blocks, never more
        // than 45.
        double dist = Math.min(45.0D, this.distanceTo(player) + 8.0D + random.nextDouble() * 8.0D);
        for (int tries = 0; tries < 8; tries++) {
            // Spreads up to ±0.8 radians around the away direction, measured from the player's
            // block rather than the stalker's.
            double yaw = baseYaw + (random.nextDouble() - 0.5D) * 1.6D;
            BlockPos target = player.blockPosition().offset(
                    (int) (Math.cos(yaw) * dist), 0, (int) (Math.sin(yaw) * dist));
            BlockPos surface = findStandable(target);
            if (surface == null) {
                continue;
            }
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.SMOKE, this.getX(),
                        this.getY() + 1.0D, this.getZ(), 8, 0.2D, 0.5D, 0.2D, 0.01D);
            }
            this.setPos(surface.getX() + 0.5D, surface.getY(), surface.getZ() + 0.5D);
            this.jitterAnchor = this.position();
            // The whisper plays at the player's eyes, not at the new spot.
            level().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                    LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.4F, 0.5F);
            return;
        }
        vanishWhispering();
    }

    /** Nearest standable air slot within ±4 of the target (feet + headroom block). */
    private BlockPos findStandable(BlockPos target) {
        // dy visits 0, 1, -1, 2, -2, 3, -3, 4, -4, so the nearest height wins and ties prefer
        // above.
        for (int dy = 0; dy <= 4; dy = dy > 0 ? -dy : -dy + 1) {
            BlockPos feet = target.above(dy);
            // Needs a solid-rendering block under the feet and two air blocks for the body.
            if (level().getBlockState(feet.below()).isSolidRender(level(), feet.below())
                    && level().getBlockState(feet).isAir()
                    && level().getBlockState(feet.above()).isAir()) {
                return feet;
            }
        }
        return null;
    }

    /** Random eerie sounds within 32 blocks of the player, and occasional darkness within 16. */
    private void tickSenses(Player player) {
        double dist = distanceTo(player);
        // Beyond 32 blocks it returns before the timers, so they pause rather than count down.
        if (dist > 32.0D) {
            return;
        }

        if (--soundIn <= 0) {
            soundIn = 60 + random.nextInt(140);
            float roll = random.nextFloat();
            float volume = 0.3F + random.nextFloat() * 0.7F;
            // Rolls below 0.3 whisper, below 0.55 chain, below 0.7 cave ambience; the other 30% of
            // rolls stay silent.
            if (roll < 0.3F) {
                level().playSound(null, this.getX(), this.getEyeY(), this.getZ(),
                        LordaNex.WHISPER.get(), SoundSource.HOSTILE, volume,
                        0.5F + random.nextFloat() * 0.25F);
            } else if (roll < 0.55F) {
                level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.CHAIN_PLACE, SoundSource.HOSTILE, volume,
                        0.25F + random.nextFloat() * 0.15F);
            } else if (roll < 0.7F) {
                level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, volume * 0.8F,
                        0.35F + random.nextFloat() * 0.2F);
            }
        }

        // Now and then darken the player's view
        if (dist < 16.0D && --dimIn <= 0) {
            // Pulses come every 120 to 279 ticks while within 16 blocks, each 50 ticks long and
            // marked ambient.
            dimIn = 120 + random.nextInt(160);
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 50, 0, true, false));
        }
    }

    private boolean isLookedAtBy(Player player) {
        Vec3 view = player.getViewVector(1.0F).normalize();
        Vec3 toMe = this.getEyePosition().subtract(player.getEyePosition());
        // A dot product above 0.6 means within about 53° of the view direction; line of sight is
        // also required.
        return view.dot(toMe.normalize()) > 0.6D && player.hasLineOfSight(this);
    }

    /** Near-exact facing (not the wide look-cone): the Peeper's breath gives
     * itself away only to someone dead-center on it. */
    private boolean isFacedBy(Player player) {
        Vec3 view = player.getViewVector(1.0F).normalize();
        Vec3 toMe = this.getEyePosition().subtract(player.getEyePosition());
        // 0.8 narrows the cone to about 37°, with no line-of-sight check; the peeper has already
        // tested that.
        return view.dot(toMe.normalize()) > 0.8D;
    }

    @Override
    public void playerTouch(Player player) {
        // Touch is ignored in jumpscare mode; watcher and sleep-stare use their own exit sounds.
        if (!level().isClientSide) {
            if (mode == MODE_WATCHER) {
                vanishScratching();
            } else if (mode == MODE_SLEEP_STARE) {
                vanishWhispering();
            } else if (mode != MODE_JUMPSCARE) {
                vanish();
            }
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike touch, a hit removes it in every mode, jumpscare included.
        if (!level().isClientSide) {
            if (mode == MODE_WATCHER) {
                vanishScratching();
            } else {
                vanish();
            }
        }
        return false; // Never takes damage; any hit makes it vanish.
    }

    private void vanish() {
        // Volume 4 makes the exit audible well beyond its position.
        level().playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 4.0F, 0.6F);
        this.discard();
    }

    private void vanishScratching() {
        // Three glass hits on one tick, at pitches 0.4, 0.55 and 0.7.
        for (int i = 0; i < 3; i++) {
            level().playSound(null, this.getX(), this.getEyeY(), this.getZ(),
                    SoundEvents.GLASS_HIT, SoundSource.HOSTILE, 1.2F, 0.4F + i * 0.15F);
        }
        this.discard();
    }

    private void vanishWhispering() {
        level().playSound(null, this.getX(), this.getEyeY(), this.getZ(),
                LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.9F, 0.9F);
        this.discard();
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // With both despawn paths disabled, lifeTicks and its own exits are the only way it is
        // removed.
        return false; // It decides when to leave.
    }

    @Override
    public void checkDespawn() {
        // Removed only by its own logic.
    }

    @Override
    public boolean isPushable() {
        // Not pushable, so other entities cannot shove it off its anchor.
        return false;
    }
}
