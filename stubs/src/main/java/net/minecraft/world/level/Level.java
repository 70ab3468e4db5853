// Stands in for the host: a dimension's blocks, light, time, weather and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    /** Set-block flag: shape updates reach no neighbour. */
    public static final int UPDATE_KNOWN_SHAPE = 16;
    /** Set-block flag: nothing is dropped. */
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    private static final int DAY_LENGTH = 24000;

    public final RandomSource random = RandomSource.create();
    /** The stand-in's client shows the server's own levels, so every level is a server level. */
    public final boolean isClientSide = false;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    /** The generator: one block per layer, from the bottom of the world up. */
    private final List<Block> layers;
    private final int seaLevel;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    private final int generatedTop;
    private int highestSetY = Integer.MIN_VALUE;
    protected final List<Entity> entities = new ArrayList<>();
    protected long dayTime;
    protected boolean raining;
    private final DamageSources damageSources = new DamageSources();
    private final RegistryAccess registryAccess = new RegistryAccess() {
    };

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, List<Block> layers, int seaLevel) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.layers = List.copyOf(layers);
        this.seaLevel = seaLevel;
        int top = dimensionType.minY() - 1;
        for (int i = 0; i < layers.size(); i++) {
            if (!layers.get(i).isAir()) {
                top = dimensionType.minY() + i;
            }
        }
        this.generatedTop = top;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) {
            return set;
        }
        int layer = pos.getY() - dimensionType.minY();
        return layer >= 0 && layer < layers.size() ? layers.get(layer).defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /** Sets a block; returns whether anything changed. The flags follow the game's bits (16, 32). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        int y = pos.getY();
        if (old.equals(state) || y < dimensionType.minY() || y >= dimensionType.minY() + dimensionType.height()) {
            return false;
        }
        blocks.put(pos, state);
        if (!state.isAir()) {
            highestSetY = Math.max(highestSetY, y);
        }
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && !state.is(old.getBlock())) {
            blockEntities.remove(pos);
            // A container replaced with its contents still in it spills them.
            if (oldEntity instanceof Container container && (flags & UPDATE_SUPPRESS_DROPS) == 0) {
                for (int slot = 0; slot < container.getContainerSize(); slot++) {
                    if (!container.getItem(slot).isEmpty()) {
                        dropItem(pos, container.getItem(slot));
                    }
                }
            }
        }
        if (!blockEntities.containsKey(pos)) {
            BlockEntity created = state.getBlock().newBlockEntity(pos, state);
            if (created != null) {
                blockEntities.put(pos, created);
            }
        }
        if (state.getLightEmission() > 0) {
            lightSources.add(pos);
        } else {
            lightSources.remove(pos);
        }
        System.out.println("[block] " + pos + ": " + old + " -> " + state);
        if ((flags & UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction dir : Direction.values()) {
                BlockPos neighborPos = pos.relative(dir);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.getBlock().updateShape(neighbor, dir.getOpposite(), state, this, neighborPos, pos);
                if (!updated.equals(neighbor)) {
                    setBlock(neighborPos, updated, flags);
                }
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Flags 3 set the game's neighbour-update and client-sync bits, which this stub ignores;
        // only 16 and 32 change anything here.
        return setBlock(pos, state, 3);
    }

    /** Breaks the block, dropping its item when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // Drops one item named by the block, not the game's loot table; the game also plays the
        // break effect and leaves the block's fluid in its place.
        if (drop) {
            String name = state.getBlock().getDropName();
            Item item = name.isEmpty() ? null : ForgeRegistries.ITEMS.getValue(ResourceLocation.withDefaultNamespace(name));
            if (item != null) {
                dropItem(pos, new ItemStack(item));
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    private void dropItem(BlockPos pos, ItemStack stack) {
        addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** Hands a block event to the block entity at pos, if the block there is still that block. */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        // Runs at once, while the game's server level queues block events and runs them at the end
        // of the tick.
        BlockEntity entity = blockEntities.get(pos);
        if (getBlockState(pos).is(block) && entity != null) {
            entity.triggerEvent(id, param);
        }
    }

    /** The highest y that may hold anything but air. */
    private int topY() {
        return Math.max(generatedTop, highestSetY);
    }

    /** Nothing but air above. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= topY(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) {
                return false;
            }
        }
        return true;
    }

    /** The first free y above the highest block in the column that stops movement. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and every type goes by collision shape, while in the game
        // WORLD_SURFACE, for one, counts any non-air block.
        for (int y = topY(); y >= dimensionType.minY(); y--) {
            if (getBlockState(new BlockPos(x, y, z)).getCollisionShape() != null) {
                return y + 1;
            }
        }
        return dimensionType.minY();
    }

    /** Sky light is full under open sky, else none; block light fades one a block from each light. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // Sky light here is only 15 or 0; the game's also spreads sideways and down into
            // covered spots, falling off block by block.
            return dimensionType.hasSkyLight() && canSeeSky(pos) ? 15 : 0;
        }
        // Walls do not block this light, unlike the game's, which spreads only through blocks that
        // let light pass; a source of 15 three blocks away gives 12 here even through stone.
        int best = 0;
        for (BlockPos source : lightSources) {
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY())
                    + Math.abs(source.getZ() - pos.getZ());
            best = Math.max(best, getBlockState(source).getLightEmission() - distance);
        }
        return best;
    }

    /** Every block collision box meeting the given box. */
    public List<AABB> getBlockCollisions(AABB box) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            AABB shape = getBlockState(pos).getCollisionShape();
            if (shape != null) {
                AABB placed = shape.move(pos.getX(), pos.getY(), pos.getZ());
                if (placed.intersects(box)) {
                    boxes.add(placed);
                }
            }
        }
        return boxes;
    }

    /** Walks the blocks the segment crosses, in order; the first collision box on the way is the hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        int[] end = {Mth.floor(to.x), Mth.floor(to.y), Mth.floor(to.z)};
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] next = new double[3];
        double[] stepT = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            stepT[axis] = delta[axis] == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta[axis]);
            double border = delta[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = delta[axis] == 0 ? Double.MAX_VALUE : border * stepT[axis];
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            AABB shape = getBlockState(pos).getCollisionShape();
            if (shape != null) {
                Optional<Vec3> hit = shape.move(cell[0], cell[1], cell[2]).clip(from, to);
                if (hit.isPresent()) {
                    return new BlockHitResult(hit.get(), pos, false);
                }
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if ((cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) || next[axis] > 1.0) {
                return new BlockHitResult(to, BlockPos.containing(to), true);
            }
            cell[axis] += delta[axis] > 0 ? 1 : -1;
            next[axis] += stepT[axis];
        }
    }

    // ---- time and weather ----

    public boolean isNight() {
        // The game derives night from sky darkness, which rain deepens, and from whether the
        // dimension has fixed time; here only the time of day counts, so dayTime 37000 leaves
        // 13000 and is night.
        long time = dayTime % DAY_LENGTH;
        return time >= 13000 && time < 23000;
    }

    public boolean isRaining() {
        return raining;
    }

    // ---- entities ----

    public List<? extends Player> players() {
        return getEntitiesOfClass(Player.class, null);
    }

    /** Live entities of the class whose boxes meet the box (any box when null). */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.level() == this
                    && (box == null || entity.getBoundingBox().intersects(box))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** The nearest player who is not spectating, within maxDistance (any distance when negative). */
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : players()) {
            double d = player.distanceToSqr(entity);
            if (!player.isSpectator() && (maxDistance < 0 || d < maxDistance * maxDistance) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    public boolean addFreshEntity(Entity entity) {
        // The event's result is not checked, so a cancelled join still adds the entity and returns
        // true; in the game with Forge a cancelled join keeps it out and returns false.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        entities.add(entity);
        System.out.printf(Locale.ROOT, "[+] %s at %.1f %.1f %.1f in %s%n", entity.getName().getString(),
                entity.getX(), entity.getY(), entity.getZ(), dimension.location());
        return true;
    }

    /** Takes in an entity arriving from another level, without a second join. */
    public void addDuringTeleport(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        System.out.println("[entity event " + event + "] " + entity.getName().getString());
    }

    // ---- sounds ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        System.out.printf(Locale.ROOT, "[sound] %s at %.1f %.1f %.1f (%s, volume %.2f, pitch %.2f)%n",
                sound, x, y, z, source.getName(), volume, pitch);
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Fixed here; the game's value grows with world difficulty, the chunk's inhabited time,
        // total day time and moon phase.
        return new DifficultyInstance(2.0F);
    }
}
