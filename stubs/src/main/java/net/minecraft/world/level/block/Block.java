// Stands in for the host: a kind of block and how it behaves in a level.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Block {
    private static final AABB FULL_CUBE = new AABB(0, 0, 0, 1, 1, 1);

    protected final Properties properties;
    private ResourceLocation id;
    private BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this, Map.of());
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** Called once by the block list when the block gets its name. */
    final void setId(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isAir() {
        return properties.air;
    }

    public Set<TagKey<Block>> getTags() {
        return properties.tags;
    }

    public boolean isSolidRender(BlockState state) {
        return properties.solid;
    }

    public int getLightEmission(BlockState state) {
        return properties.light;
    }

    public SoundType getSoundType() {
        return properties.sound;
    }

    public AABB getCollisionShape(BlockState state) {
        return properties.shape;
    }

    /** The item this block drops when broken, by name; empty for none. */
    public String getDropName() {
        return properties.drop != null ? properties.drop : id.getPath();
    }

    /** How this block reacts when its neighbour in direction {@code dir} changed to {@code neighbor}. */
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, Level level,
                                  BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** The block entity that comes with the block, or null when it has none. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    /** A full solid stone-like cube unless told otherwise. */
    public static class Properties {
        boolean air;
        boolean solid = true;
        AABB shape = FULL_CUBE;
        int light;
        SoundType sound = SoundType.STONE;
        String drop;
        final Set<TagKey<Block>> tags = new HashSet<>();

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            return noCollission().drops("");
        }

        public Properties noCollission() {
            shape = null;
            solid = false;
            return this;
        }

        /** Seen through, so not a solid render, but still collided with. */
        public Properties noOcclusion() {
            solid = false;
            return this;
        }

        /** A box lower than a full block, from the floor up. */
        public Properties height(double height) {
            shape = new AABB(0, 0, 0, 1, height, 1);
            return noOcclusion();
        }

        public Properties lightLevel(int level) {
            light = level;
            return this;
        }

        public Properties sound(SoundType type) {
            sound = type;
            return this;
        }

        public Properties drops(String itemName) {
            drop = itemName;
            return this;
        }

        public Properties tag(TagKey<Block> tag) {
            tags.add(tag);
            return this;
        }
    }
}
