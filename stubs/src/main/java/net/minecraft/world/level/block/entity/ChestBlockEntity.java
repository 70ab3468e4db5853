// Stands in for the host: a chest's 27 slots and its lid.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));
    /** How many are looking in; the lid is up while it is above zero. */
    private int openCount;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** Event 1 sets how many have the chest open, which lifts or drops the lid. */
    @Override
    public boolean triggerEvent(int id, int param) {
        if (id != 1) {
            return false;
        }
        openCount = param;
        // This stub prints the lid change, where Minecraft's chest passes it to the lid animation.
        System.out.println("[chest] lid " + (param > 0 ? "up" : "down") + " at " + getBlockPos());
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, RegistryAccess registries) {
        // Slots are saved as a compound keyed by slot number, unlike Minecraft, which writes a
        // list under Items with a Slot byte in each stack.
        CompoundTag saved = new CompoundTag();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                saved.put(String.valueOf(slot), items.get(slot).save());
            }
        }
        tag.put("Items", saved);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, RegistryAccess registries) {
        Collections.fill(items, ItemStack.EMPTY);
        CompoundTag saved = tag.getCompound("Items");
        for (String slot : saved.getAllKeys()) {
            items.set(Integer.parseInt(slot), ItemStack.parseOptional(saved.getCompound(slot)));
        }
    }
}
