// Stands in for the host: anything that lives in a level and is ticked by it.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    private final UUID uuid;
    public int tickCount;
    /** Moves pass through blocks. */
    public boolean noPhysics;
    /** Set by the last move when a wall stopped it sideways. */
    public boolean horizontalCollision;
    public boolean hasImpulse;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private AABB bb;
    private boolean removed;
    private boolean invisible;
    private boolean silent;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean glowingTag;
    private boolean customNameVisible;
    private Component customName;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the level, so a seeded level repeats its entities' choices too.
        this.random = RandomSource.create(level.random.nextLong());
        // Two raw random longs, while Minecraft also sets the version-4 and variant bits.
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    /** What the host writes when the entity's chunk is saved: its place, the mod's data, its own. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Saved as three doubles, while Minecraft stores position as a "Pos" list and also saves
        // motion, rotation, UUID and flags.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.put("ForgeData", getPersistentData());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads a saved entity back into a fresh one when its chunk loads again. */
    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        getPersistentData().merge(tag.getCompound("ForgeData"));
        readAdditionalSaveData(tag);
    }

    public void tick() {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getEyeHeight() {
        // Always 0.85 of the height here, while Minecraft lets each type choose: a standing
        // player's eyes are at 1.62 of 1.8.
        return type.getHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public int getBlockX() {
        return Mth.floor(x);
    }

    public int getBlockY() {
        return Mth.floor(y);
    }

    public int getBlockZ() {
        return Mth.floor(z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float half = type.getWidth() / 2.0F;
        this.bb = new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return yRot;
    }

    /**
     * Ignored, so the head always follows the body's yaw, while Minecraft's living entities keep
     * their own head yaw.
     */
    public void setYHeadRot(float yHeadRot) {
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public double distanceToSqr(Vec3 v) {
        return position().distanceToSqr(v);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /** Where the entity looks, from its pitch and yaw. */
    public Vec3 getViewVector(float partialTick) {
        return Vec3.directionFromRotation(getXRot(), getYRot());
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    /** Moves by {@code delta}, stopped by any block in the way unless {@code noPhysics}. */
    public void move(MoverType type, Vec3 delta) {
        if (noPhysics) {
            setPos(x + delta.x, y + delta.y, z + delta.z);
            return;
        }
        // Resolves y, then x, then z, with no stepping up and no ground flag, while Minecraft
        // takes the larger horizontal axis first and lets mobs step up ledges.
        var obstacles = level.getBlockCollisions(bb.expandTowards(delta.x, delta.y, delta.z));
        AABB box = bb;
        double dy = collide(box, obstacles, 1, delta.y);
        box = box.move(0, dy, 0);
        double dx = collide(box, obstacles, 0, delta.x);
        box = box.move(dx, 0, 0);
        double dz = collide(box, obstacles, 2, delta.z);
        horizontalCollision = dx != delta.x || dz != delta.z;
        setPos(x + dx, y + dy, z + dz);
    }

    /** How far the box can go along one axis (0 x, 1 y, 2 z) before touching an obstacle. */
    private static double collide(AABB box, Iterable<AABB> obstacles, int axis, double d) {
        for (AABB o : obstacles) {
            boolean overlapX = axis == 0 || (box.maxX > o.minX && box.minX < o.maxX);
            boolean overlapY = axis == 1 || (box.maxY > o.minY && box.minY < o.maxY);
            boolean overlapZ = axis == 2 || (box.maxZ > o.minZ && box.minZ < o.maxZ);
            if (!(overlapX && overlapY && overlapZ)) {
                continue;
            }
            double lo = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double hi = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double oLo = axis == 0 ? o.minX : axis == 1 ? o.minY : o.minZ;
            double oHi = axis == 0 ? o.maxX : axis == 1 ? o.maxY : o.maxZ;
            if (d > 0 && hi <= oLo + 1.0E-7) {
                d = Math.min(d, oLo - hi);
            } else if (d < 0 && lo >= oHi - 1.0E-7) {
                d = Math.max(d, oHi - lo);
            }
        }
        return d;
    }

    /** A knock: with no gravity to bring it down again, only its horizontal part is applied, at once. */
    public void push(double dx, double dy, double dz) {
        // Minecraft instead adds all three parts to the entity's velocity.
        move(MoverType.SELF, new Vec3(dx, 0, dz));
        hasImpulse = true;
    }

    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative,
                              float yRot, float xRot) {
        if (target != level) {
            // The same object moves across, while Minecraft makes a fresh copy of a non-player
            // entity in the target level and removes the old one.
            level = target;
            target.addDuringTeleport(this);
        }
        moveTo(x, y, z, yRot, xRot);
        System.out.println("[teleport] " + getName().getString() + " -> " + target.dimension().location() + " " + describePos());
        return true;
    }

    public void discard() {
        if (!removed) {
            // Only the flag is set here, and the level drops the entity at the end of its next
            // tick.
            removed = true;
            System.out.println("[-] " + getName().getString() + " at " + describePos());
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void playerTouch(Player player) {
    }

    public boolean isPickable() {
        return true;
    }

    public boolean isPushable() {
        return false;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component getName() {
        return customName != null ? customName : Component.literal(type.toString());
    }

    /** Data that mods keep on the entity; it outlives a relog for players. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    protected String describePos() {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
    }
}
