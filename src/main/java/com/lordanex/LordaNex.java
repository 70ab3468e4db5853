/*
 * Mod entry point: the constructor attaches the entity-type and sound deferred registers to the
 * mod event bus and registers Config.SPEC as the common config. Static fields declare nine entity
 * types, ten sound events, the Hollow dimension key and a network channel with one message.
 * ModBusEvents supplies attributes for eight of the entity types when the mod bus asks. The only
 * packet is a client-to-server signal with no body, whose handler passes the sending player to
 * HauntingManager.onInventoryOpened. isGlass is a standalone block test.
 */
package com.lordanex;

import com.lordanex.entity.CrawlerEntity;
import com.lordanex.entity.EchoEntity;
import com.lordanex.entity.ExpertSoundsEntity;
import com.lordanex.entity.MimicEntity;
import com.lordanex.entity.MournerEntity;
import com.lordanex.entity.StalkerEntity;
import com.lordanex.entity.TallOneEntity;
import com.lordanex.entity.VoidStalkerEntity;
import com.lordanex.entity.WallMinerEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * From The Caves — mod entry point: registers the entities, sounds, the
 * Hollow dimension key, the common config and the network channel.
 */
@Mod(LordaNex.MODID)
public class LordaNex {

    /**
     * Namespace for every registry id, sound location, the dimension key and the channel name.
     */
    public static final String MODID = "lordanex";

    /**
     * Only a key: it names the dimension lordanex:hollow for lookups and comparisons.
     */
    public static final ResourceKey<Level> HOLLOW = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath(MODID, "hollow"));

    // ---- Entities ----
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    /**
     * Each entry is a supplier run when the deferred register fires on the mod bus, so get() is
     * valid only after registration. sized gives width and height in blocks, and
     * clientTrackingRange is in chunks.
     */
    public static final RegistryObject<EntityType<StalkerEntity>> STALKER = ENTITY_TYPES.register("stalker",
            () -> EntityType.Builder.of(StalkerEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).clientTrackingRange(10).build("stalker"));

    public static final RegistryObject<EntityType<WallMinerEntity>> WALL_MINER = ENTITY_TYPES.register("wall_miner",
            () -> EntityType.Builder.of(WallMinerEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).clientTrackingRange(10).build("wall_miner"));

    public static final RegistryObject<EntityType<MimicEntity>> MIMIC = ENTITY_TYPES.register("mimic",
            () -> EntityType.Builder.of(MimicEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 0.9F).clientTrackingRange(10).build("mimic"));

    /**
     * This is the type springTrap in BaseEvents creates behind the player.
     */
    public static final RegistryObject<EntityType<VoidStalkerEntity>> VOID_STALKER = ENTITY_TYPES.register("void_stalker",
            () -> EntityType.Builder.of(VoidStalkerEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).clientTrackingRange(10).build("void_stalker"));

    public static final RegistryObject<EntityType<CrawlerEntity>> CRAWLER = ENTITY_TYPES.register("crawler",
            () -> EntityType.Builder.of(CrawlerEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 0.7F).clientTrackingRange(10).build("crawler"));

    /**
     * The tallest type at 4.4 blocks, tracked from 16 chunks instead of the 10 most others use.
     */
    public static final RegistryObject<EntityType<TallOneEntity>> TALL_ONE = ENTITY_TYPES.register("tall_one",
            () -> EntityType.Builder.of(TallOneEntity::new, MobCategory.MONSTER)
                    .sized(0.9F, 4.4F).clientTrackingRange(16).build("tall_one"));

    public static final RegistryObject<EntityType<MournerEntity>> MOURNER = ENTITY_TYPES.register("mourner",
            () -> EntityType.Builder.of(MournerEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).clientTrackingRange(10).build("mourner"));

    public static final RegistryObject<EntityType<EchoEntity>> ECHO = ENTITY_TYPES.register("echo",
            () -> EntityType.Builder.of(EchoEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F).clientTrackingRange(10).build("echo"));

    /** Small misc entity that is never saved with the world. */
    public static final RegistryObject<EntityType<ExpertSoundsEntity>> EXPERT_SOUNDS = ENTITY_TYPES.register("expert_sounds",
            () -> EntityType.Builder.<ExpertSoundsEntity>of(ExpertSoundsEntity::new, MobCategory.MISC)
                    .sized(0.2F, 0.2F).clientTrackingRange(4).noSave().build("expert_sounds"));

    // ---- Sounds ----
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    /**
     * Each sound's location matches its registry name; variable-range events let the volume passed
     * when playing set how far the sound carries.
     */
    public static final RegistryObject<SoundEvent> EERIE_AMBIENCE = SOUNDS.register("eerie_ambience",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "eerie_ambience")));
    public static final RegistryObject<SoundEvent> HEARTBEAT = SOUNDS.register("heartbeat",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "heartbeat")));
    public static final RegistryObject<SoundEvent> WHISPER = SOUNDS.register("whisper",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "whisper")));
    public static final RegistryObject<SoundEvent> EERIE_LONG = SOUNDS.register("eerie_long",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "eerie_long")));
    public static final RegistryObject<SoundEvent> EERIE_SHIMMER = SOUNDS.register("eerie_shimmer",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "eerie_shimmer")));
    public static final RegistryObject<SoundEvent> LOW_IMPACT = SOUNDS.register("low_impact",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "low_impact")));
    public static final RegistryObject<SoundEvent> BASS_THROB = SOUNDS.register("bass_throb",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "bass_throb")));
    public static final RegistryObject<SoundEvent> MECH_DRONE = SOUNDS.register("mech_drone",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "mech_drone")));
    public static final RegistryObject<SoundEvent> BASE_AMBIENCE = SOUNDS.register("base_ambience",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "base_ambience")));
    public static final RegistryObject<SoundEvent> DOOR_KNOCK = SOUNDS.register("door_knock",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "door_knock")));

    // ---- Networking ----
    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath(MODID, "main"))
            .networkProtocolVersion(1)
            .simpleChannel()
            .messageBuilder(InventoryOpenPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .decoder(InventoryOpenPacket::decode)
            .encoder(InventoryOpenPacket::encode)
            .consumerMainThread(InventoryOpenPacket::handle)
            .add();

    /**
     * A message with no fields: encode writes nothing and decode returns a fresh instance, so only
     * the fact that it was sent carries meaning. The channel registers it as message 0, client to
     * server, with handle run on the server main thread.
     */
    public static class InventoryOpenPacket {
        public static void encode(InventoryOpenPacket msg, RegistryFriendlyByteBuf buf) {
        }

        public static InventoryOpenPacket decode(RegistryFriendlyByteBuf buf) {
            return new InventoryOpenPacket();
        }

        public static void handle(InventoryOpenPacket msg, CustomPayloadEvent.Context ctx) {
            // The sender is the player whose connection sent the packet; the null check skips the
            // call when there is none.
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                HauntingManager.onInventoryOpened(player);
            }
            // Marked handled whether or not a sender was found.
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Forge passes the loading context, and the registers must join this mod's bus here, before
     * registry events fire.
     */
    public LordaNex(FMLJavaModLoadingContext ctx) {
        ENTITY_TYPES.register(ctx.getModEventBus());
        SOUNDS.register(ctx.getModEventBus());
        ctx.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /** Blocks counted as glass: the impermeable tag plus iron bars and panes. */
    public static boolean isGlass(BlockState state) {
        // Vanilla glass panes extend IronBarsBlock, so this covers panes and bars, while the
        // IMPERMEABLE tag covers full glass blocks.
        return state.is(BlockTags.IMPERMEABLE) || state.getBlock() instanceof IronBarsBlock;
    }

    /**
     * Listens on the mod bus rather than the game bus, because attribute creation is a mod-bus
     * event.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        @SubscribeEvent
        public static void onCreateAttributes(EntityAttributeCreationEvent event) {
            // Each living type needs default attributes put here before it can exist in a world;
            // EXPERT_SOUNDS is not in this list.
            event.put(STALKER.get(), StalkerEntity.createAttributes().build());
            event.put(WALL_MINER.get(), WallMinerEntity.createAttributes().build());
            event.put(MIMIC.get(), MimicEntity.createAttributes().build());
            event.put(VOID_STALKER.get(), VoidStalkerEntity.createAttributes().build());
            event.put(CRAWLER.get(), CrawlerEntity.createAttributes().build());
            event.put(TALL_ONE.get(), TallOneEntity.createAttributes().build());
            event.put(ECHO.get(), EchoEntity.createAttributes().build());
            event.put(MOURNER.get(), MournerEntity.createAttributes().build());
        }
    }
}
