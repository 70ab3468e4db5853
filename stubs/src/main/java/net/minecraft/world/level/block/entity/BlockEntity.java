// Stands in for the host: the extra data kept with some blocks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockPos pos;

    protected BlockEntity(BlockPos pos, BlockState blockState) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    protected abstract void saveAdditional(CompoundTag tag, RegistryAccess registries);

    protected abstract void loadAdditional(CompoundTag tag, RegistryAccess registries);

    public final CompoundTag saveWithoutMetadata(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    public final void loadWithComponents(CompoundTag tag, RegistryAccess registries) {
        loadAdditional(tag, registries);
    }

    public void setChanged() {
    }

    /** A block event addressed to this block; true when it was understood. */
    public boolean triggerEvent(int id, int param) {
        return false;
    }
}
