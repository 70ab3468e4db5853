// Stands in for the host: the game's blocks that the mod and the stand-in's terrain use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().sound(SoundType.DEEPSLATE)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().sound(SoundType.GRASS)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().sound(SoundType.GRASS).drops("dirt")));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().sound(SoundType.GRASS)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().height(15.0 / 16.0).sound(SoundType.GRASS).drops("dirt")));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().sound(SoundType.WOOD)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().sound(SoundType.WOOD)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of()));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(Properties.of().sound(SoundType.DEEPSLATE)));
    public static final Block GLASS = register("glass", new Block(Properties.of().noOcclusion().sound(SoundType.GLASS).tag(BlockTags.IMPERMEABLE)));
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock(Properties.of().sound(SoundType.GLASS)));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().lightLevel(14).sound(SoundType.WOOD)));
    public static final Block WALL_TORCH = register("wall_torch", new Block(Properties.of().noCollission().lightLevel(14).sound(SoundType.WOOD).drops("torch")));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(Properties.of().noCollission().lightLevel(10).sound(SoundType.WOOD)));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new Block(Properties.of().noCollission().lightLevel(10).sound(SoundType.WOOD).drops("soul_torch")));
    /**
     * The light is a fixed 7 in this stub; Minecraft's redstone torch has a lit state and gives 7
     * only while lit.
     */
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(Properties.of().noCollission().lightLevel(7).sound(SoundType.WOOD)));
    /**
     * Lanterns have no collision in this stub, unlike Minecraft, where a lantern has a small
     * collision box.
     */
    public static final Block LANTERN = register("lantern", new Block(Properties.of().noCollission().lightLevel(15)));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(Properties.of().noCollission().lightLevel(10)));
    public static final Block CANDLE = register("candle", new CandleBlock(Properties.of()));
    public static final Block SCULK_VEIN = register("sculk_vein", new MultifaceBlock(Properties.of().drops("")));
    public static final Block POPPY = register("poppy", new Block(Properties.of().noCollission().sound(SoundType.GRASS)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().sound(SoundType.WOOD)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().sound(SoundType.WOOD)));
    public static final Block OAK_SIGN = register("oak_sign", new StandingSignBlock(Properties.of().sound(SoundType.WOOD)));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().sound(SoundType.WOOD)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        block.setId(id);
        ForgeRegistries.BLOCKS.register(id, block);
        return block;
    }
}
