// Stands in for the host: a count of one item, with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        // Fixed at 64 here; the game reads the stack's max stack size component, so tools give 1
        // and ender pearls 16.
        return 64;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /** Two stacks merge only when they hold the same item with the same data. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", item.getId().toString());
        tag.putInt("count", count);
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            // The game saves the name inside a components compound under minecraft:custom_name,
            // not as a top-level custom_name string.
            tag.putString("custom_name", name.getString());
        }
        return tag;
    }

    /** The stack a saved tag describes; an unknown item reads as empty. */
    public static ItemStack parseOptional(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        if (tag.contains("custom_name")) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(tag.getString("custom_name")));
        }
        return stack;
    }

    @Override
    public String toString() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return count + " " + item + (name != null ? " \"" + name.getString() + "\"" : "");
    }
}
