// Stands in for the host: the game's items that the mod and the stand-in's blocks use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Declares only these items; the game's Items class declares every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item BONE = register("bone");
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item POPPY = register("poppy");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item TORCH = register("torch");
    public static final Item SOUL_TORCH = register("soul_torch");
    public static final Item REDSTONE_TORCH = register("redstone_torch");
    public static final Item LANTERN = register("lantern");
    public static final Item SOUL_LANTERN = register("soul_lantern");
    public static final Item PAINTING = register("painting");
    public static final Item DIRT = register("dirt");
    public static final Item STONE = register("stone");

    private Items() {
    }

    private static Item register(String name) {
        Item item = new Item(ResourceLocation.withDefaultNamespace(name));
        ForgeRegistries.ITEMS.register(item.getId(), item);
        return item;
    }
}
