// Stands in for the host: a player's 36 slots, the first nine being the hotbar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    /** The hotbar slot in hand. */
    public int selected;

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

    @Override
    public void setChanged() {
    }

    /** Tops up matching stacks, then takes free slots; false when nothing of it fits. */
    public boolean add(ItemStack stack) {
        int left = stack.getCount();
        for (int i = 0; i < items.size() && left > 0; i++) {
            ItemStack held = items.get(i);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(left, held.getMaxStackSize() - held.getCount());
                held.setCount(held.getCount() + moved);
                left -= moved;
            }
        }
        for (int i = 0; i < items.size() && left > 0; i++) {
            if (items.get(i).isEmpty()) {
                ItemStack placed = new ItemStack(stack.getItem(), Math.min(left, stack.getMaxStackSize()));
                items.set(i, placed);
                left -= placed.getCount();
            }
        }
        boolean any = left < stack.getCount();
        stack.setCount(left);
        return any;
    }
}
