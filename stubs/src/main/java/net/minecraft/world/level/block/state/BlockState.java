// Stands in for the host: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.getTags().contains(tag);
    }

    public boolean isAir() {
        return block.isAir();
    }

    /** A full opaque cube: something stands on it and no light or sight passes it. */
    public boolean isSolidRender(Level level, BlockPos pos) {
        return block.isSolidRender(this);
    }

    public int getLightEmission() {
        return block.getLightEmission(this);
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    /** The collision box inside the block's own cube (0..1), or null when nothing collides. */
    public AABB getCollisionShape() {
        // The stub gives one box or null; Minecraft gives a VoxelShape, empty rather than null.
        return block.getCollisionShape(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.isPossible(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object o) {
        // States are compared by block and values here, and setValue builds a new object each
        // time; Minecraft keeps one shared instance per combination, so its states also compare
        // with ==.
        return o instanceof BlockState other && other.block == block && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        StringJoiner props = new StringJoiner(",", "[", "]");
        values.entrySet().stream()
                .sorted(Map.Entry.comparingByKey((a, b) -> a.getName().compareTo(b.getName())))
                .forEach(e -> props.add(e.getKey().getName() + "=" + String.valueOf(e.getValue()).toLowerCase()));
        return block + props.toString();
    }
}
