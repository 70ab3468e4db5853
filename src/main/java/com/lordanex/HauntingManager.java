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
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the haunting for each player. House, cave, anger and tension percentages rise and fall
 * with where the player spends time and what they do; together they set how bold the scares get.
 * Most scares have their own cooldown, and config options gate world alteration, intense scares
 * and the Hollow.
 *
 * <p>{@code /resetHaunt} clears the percentages and the main cooldowns.
 */
@Mod.EventBusSubscriber(modid = LordaNex.MODID)
public final class HauntingManager {
    /**
     * Per-player state, held in memory only, so a relog or server restart begins every percentage
     * and cooldown from a fresh HauntState. stateOf adds entries and onPlayerLogout removes them.
     * Handlers that must not create state for an unseen player call get instead.
     */
    private static final Map<UUID, HauntState> STATES = new HashMap<>();
    /**
     * Boolean key inside the persisted sub-tag that marks the one-time refused first sleep as
     * spent. It lives in persistent data, so unlike STATES it survives relogs.
     */
    private static final String SLEEP_SCARE_TAG = "lordanex_sleep_scare";
    /** Sub-tag of the player's persistent data that holds the haunt flags. */
    private static final String PERSISTED_TAG = "PlayerPersisted";

    /** World scans are throttled; percentage and atmosphere updates are throttled; cheap checks run every tick. */
    private static final int BED_SCAN_INTERVAL = 60;
    /**
     * Ticks between percentage and atmosphere passes, so every gain, decay or counter that works
     * "per pass" is in effect per second. caveTicks grows by this amount on each pass underground,
     * and tickHollow subtracts it from hollowTicksLeft.
     */
    private static final int UPDATE_INTERVAL = 20;
    /**
     * Ticks between rollForEvent calls, one roll every five seconds. The check uses
     * player.tickCount, so each player's rolls fall at their own phase rather than on a shared
     * server beat.
     */
    private static final int EVENT_ROLL_INTERVAL = 100;

    /** Percentage gains per second while conditions hold, and the per-second decay otherwise. */
    private static final float HOUSE_GAIN = 0.22F;      // ~7 min on a bed -> 100%
    private static final float CAVE_GAIN = 0.09F;       // ~18 min in a cave -> 100%
    /**
     * Applies to house whenever the last scan found no bed, and to cave whenever the player is not
     * underground. From 100 it takes about 167 passes to reach zero.
     */
    private static final float DECAY = 0.6F;            // losing either resets in ~3 min
    /**
     * Subtracted every pass wherever the player stands, so one villager's 20 points fade in 400
     * passes, close to seven minutes. The Hollow is the exception, because the percentage pass
     * doesn't run there.
     */
    private static final float ANGER_DECAY = 0.05F;     // slowly forgiven
    /**
     * Added per villager killed from the configured threshold onward; onLivingDeath clamps the
     * result to 100.
     */
    private static final float ANGER_PER_VILLAGER = 20.0F;
    /**
     * Chance of a heavier event per roll at full aggression in daylight. rollForEvent multiplies
     * it by aggression, the night multiplier and Config.intensity(), then caps the product at 0.8.
     */
    private static final float MAX_EVENT_CHANCE = 0.35F;
    /**
     * Night boost for rollForEvent. At aggression 1 and intensity 1 the per-roll chance rises from
     * 0.35 to 0.56.
     */
    private static final float NIGHT_MULTIPLIER = 1.6F;
    /** Cave dread: a full underground run reaches 100% tension in ~20 minutes. */
    private static final float TENSION_GAIN = 100.0F / 1200.0F;
    /** Tension fades slowly whenever the player is not underground. */
    private static final float TENSION_DECAY = 0.02F;
    /** At or past this anger, stalkers spawn bloody. */
    private static final float BLOODY_ANGER = 20.0F;

    /** The per-player haunt state, created on first use. */
    static HauntState stateOf(Player player) {
        // computeIfAbsent makes the entry on first lookup. Any caller, including commands, sleep
        // handlers and spawn helpers, can therefore create state for a player before their first
        // handled tick.
        return STATES.computeIfAbsent(player.getUUID(), k -> new HauntState());
    }

    /** Baseline boldness of the world for this player, 0..1, from every escalator. */
    static float aggressionOf(HauntState state) {
        // Only the larger of house and cave counts, so home dread and cave dread don't stack;
        // anger adds in full and tension at a quarter. Example: house 50, cave 20, anger 20 and
        // tension 40 give 50 + 20 + 10 = 80, returned as 0.8. Sums above 100 are capped before
        // dividing, so the result stays within 0..1.
        return Math.min(100.0F, Math.max(state.house, state.cave) + state.anger + state.tension * 0.25F) / 100.0F;
    }

    /** The player's current dread (0..100). */
    public static float tensionOf(ServerPlayer player) {
        // Goes through stateOf, so asking about a player who has no entry yet creates one at zero.
        return stateOf(player).tension;
    }

    /** Whether the player is currently underground (no sky light, below sea level). */
    public static boolean isUnderground(ServerPlayer player) {
        // Returns the flag as of the last percentage pass. It can lag the player's real position
        // by up to 20 ticks, and it keeps its last value while the player is in the Hollow, where
        // that pass doesn't run.
        return stateOf(player).underground;
    }

    /** Spawns a stalker in a ring around the player. */
    public static void spawnStalkerNear(ServerPlayer player, double minDist, double spread) {
        // Makes up to ten tries at random points on a ring minDist to minDist + spread blocks out,
        // snapping each to standable ground. If no point fits it gives up silently, and a failed
        // create ends it at once.
        ServerLevel level = player.serverLevel();
        RandomSource random = level.random;
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = minDist + random.nextDouble() * spread;
            // The int casts truncate toward zero, so the real offset on each axis can be up to a
            // block shorter than the computed one.
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                return;
            }
            // Staring mode for 400 ticks. Bloodiness is taken from the player's anger now and kept
            // in step afterwards by nearestApparitionDistance, as long as the stalker stays inside
            // that method's search box.
            stalker.configure(StalkerEntity.MODE_STARING, 400);
            stalker.setBloody(stateOf(player).anger >= BLOODY_ANGER);
            stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(stalker);
            return;
        }
    }

    /** Gray text in chat, or on the action bar when {@code chat} is false. */
    private static void whisper(ServerPlayer player, String text, boolean chat) {
        // displayClientMessage's second argument selects the action bar, so it is the inverse of
        // chat.
        player.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.GRAY), !chat);
    }

    /** Scales a rare-event chance by the configured intensity. */
    private static boolean roll(RandomSource random, float baseChance) {
        // The base chance is multiplied by Config.intensity() before comparing; at intensity 2,
        // for example, a base of 0.01 becomes a 2% chance. A product of 1 or more always succeeds.
        return random.nextFloat() < baseChance * Config.intensity();
    }

    /** Whether the haunting may physically alter the world (home decay, baiting, building). */
    private static boolean worldAlterationAllowed() {
        return Config.ENABLE_WORLD_ALTERATION.get();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server-side players is handled, so each player is processed once
        // per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        // Dimensions without sky light are skipped entirely, except the Hollow. While the player
        // is in one of them, none of the cooldowns below count down.
        if (!level.dimensionType().hasSkyLight() && level.dimension() != LordaNex.HOLLOW) {
            return;
        }
        // Spectators are skipped before any timer work, so their cooldowns and running scares
        // pause until they leave spectator mode.
        if (player.isSpectator()) {
            return;
        }

        HauntState state = stateOf(player);
        // tickCount is this player entity's own age, so the modulo checks below fire at different
        // moments for different players.
        int time = player.tickCount;

        // The scan runs before the percentage pass. When both land on the same tick, which happens
        // every 60 ticks, the pass sees fresh nearBed and inBase flags; on other passes the flags
        // can be up to 40 ticks old.
        if (time % BED_SCAN_INTERVAL == 0) {
            scanBase(level, player.blockPosition(), state);
        }
        if (time % UPDATE_INTERVAL == 0) {
            // Inside the Hollow only tickHollow runs on the one-second pass. House, cave, anger
            // and tension freeze there, and no atmosphere, mimic or nightfall logic runs until the
            // player leaves.
            if (level.dimension() == LordaNex.HOLLOW) {
                tickHollow(level, player, state);
            } else {
                // Order matters here. updatePercentages refreshes underground and caveTicks before
                // tickMimic reads them, and tickSoundBurst plays a beat of any burst queued on an
                // earlier pass before tickAtmosphere can queue a new one.
                updatePercentages(level, player, state);
                tickSoundBurst(level, state);
                tickAtmosphere(level, player, state);
                tickMimic(level, player, state);
                tickNightfall(level, player, state);
                BaseEvents.tickBedTrap(level, player, state);
            }
        }
        // Called every tick, in the Hollow too, unlike the bed trap above, which runs only on the
        // one-second pass outside the Hollow.
        BaseEvents.tickRoofStalker(level, player, state);
        if (time % 10 == 0) {
            // Every ten ticks. tickStaringAnimal picks its target afresh on each fourth of these
            // calls.
            tickStaringAnimal(level, player, state);
        }
        // These three run every tick because their timers are counted in ticks, not passes.
        tickHeartbeatLighting(level, player, state);
        tickAnimalParanoia(player, state);
        tickHomeNightFast(level, player, state);

        // Counts the lid timer down each tick. The position is cleared after the close so
        // openChestLid can start another.
        if (state.chestCloseIn > 0 && --state.chestCloseIn == 0 && state.chestClosePos != null) {
            BlockState chest = level.getBlockState(state.chestClosePos);
            level.blockEvent(state.chestClosePos, chest.getBlock(), 1, 0); // lid back down
            level.playSound(null, state.chestClosePos, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.4F, 0.8F);
            state.chestClosePos = null;
        }
        // The cooldowns here are counted in ticks and only ever fall to zero, so 4800 means four
        // minutes of ticking in a handled dimension. heartbeatCooldown is absent because
        // tickAtmosphere counts it in passes.
        if (state.paranoiaCooldown > 0) {
            state.paranoiaCooldown--;
        }
        if (state.baseSoundCooldown > 0) {
            state.baseSoundCooldown--;
        }
        if (state.furnitureCooldown > 0) {
            state.furnitureCooldown--;
        }
        if (state.knockCooldown > 0) {
            state.knockCooldown--;
        }
        if (state.sleepParalysisCooldown > 0) {
            state.sleepParalysisCooldown--;
        }
        if (state.wakeStareCooldown > 0) {
            state.wakeStareCooldown--;
        }
        if (state.bedTrapCooldown > 0) {
            state.bedTrapCooldown--;
        }
        if (state.roofCooldown > 0) {
            state.roofCooldown--;
        }
        if (state.blackoutCooldown > 0) {
            state.blackoutCooldown--;
        }
        if (state.dontTurnCooldown > 0) {
            state.dontTurnCooldown--;
        }
        if (state.tapCooldown > 0) {
            state.tapCooldown--;
        }
        if (state.shuffleCooldown > 0) {
            state.shuffleCooldown--;
        }
        if (state.effigyCooldown > 0) {
            state.effigyCooldown--;
        }
        if (state.buriedRoomCooldown > 0) {
            state.buriedRoomCooldown--;
        }
        if (state.flashCooldown > 0) {
            state.flashCooldown--;
        }
        if (state.countdownCooldown > 0) {
            state.countdownCooldown--;
        }
        if (state.miscCooldown > 0) {
            state.miscCooldown--;
        }
        if (state.eventCooldown > 0) {
            state.eventCooldown--;
        }
        if (state.ambushCooldown > 0) {
            state.ambushCooldown--;
        }
        if (state.invScareCooldown > 0) {
            state.invScareCooldown--;
        }
        if (state.signCooldown > 0) {
            state.signCooldown--;
        }
        if (state.clockCooldown > 0) {
            state.clockCooldown--;
        }
        // The roll comes after the decrements, so a cooldown that reaches zero on this tick
        // already lets this roll through.
        if (time % EVENT_ROLL_INTERVAL == 0) {
            rollForEvent(level, player, state);
        }
    }

    /**
     * One pass of the escalators. House moves by HOUSE_GAIN or −DECAY according to the last bed
     * scan, and cave does the same on the freshly computed underground flag, both clamped to
     * 0..100. Then surfacing is detected, tension moves and anger decays.
     */
    private static void updatePercentages(ServerLevel level, ServerPlayer player, HauntState state) {
        state.house = Mth.clamp(state.house + (state.nearBed ? HOUSE_GAIN : -DECAY), 0.0F, 100.0F);

        // Saved before recomputing so the surfacing transition below can be detected.
        boolean wasUnderground = state.underground;
        BlockPos pos = player.blockPosition();
        // Underground means zero sky light at the feet and a height below sea level. A roofed room
        // on a hill above sea level never counts, and neither does an open pit below it that still
        // gets sky light.
        state.underground = level.getBrightness(LightLayer.SKY, pos) == 0 && pos.getY() < level.getSeaLevel();
        // Cave is updated before the surfacing check, so the value tested there has already lost
        // one DECAY step.
        state.cave = Mth.clamp(state.cave + (state.underground ? CAVE_GAIN : -DECAY), 0.0F, 100.0F);

        // Coming back up: a long stay queues a rearranged home, and dread over 70% means
        // something followed you out.
        if (wasUnderground && !state.underground) {
            // Example: a ten-minute run brings cave to about 54. On the first pass above ground it
            // drops to about 53.4, still over 30, so a rearrangement waits for the next visit to a
            // bed.
            if (state.cave > 30.0F) {
                state.pendingRearrange = true;
            }
            if (state.tension > 70.0F) {
                // followedHome is only consumed by tickAtmosphere at night above ground, so a
                // daytime surfacing keeps it waiting until dark.
                state.followedHome = true;
            }
        }

        // Dread accumulates underground.
        if (state.underground) {
            // Counted in ticks, 20 per pass, so tickMimic can schedule directly against it.
            state.caveTicks += UPDATE_INTERVAL;
            // Each pass adds 1/12. From zero, tension reaches the 97 the Hollow needs after 1164
            // passes, a little over nineteen minutes.
            state.tension = Math.min(100.0F, state.tension + TENSION_GAIN);
            // Keep an expert-sounds entity near any player who is underground.
            if (level.getEntitiesOfClass(ExpertSoundsEntity.class, player.getBoundingBox().inflate(16.0)).isEmpty()) {
                ExpertSoundsEntity director = LordaNex.EXPERT_SOUNDS.get().create(level);
                if (director != null) {
                    director.setPos(player.getX(), player.getY(), player.getZ());
                    level.addFreshEntity(director);
                }
            }
        } else {
            // Surfacing ends the cave run: the tick count and the mimic schedule restart on the
            // next descent. Above ground tension then drains at 0.02 per pass, so full tension
            // takes 5000 passes, about 83 minutes, to clear.
            state.caveTicks = 0;
            state.nextMimicAt = 0;
            // Above ground, tension fades slowly.
            state.tension = Math.max(0.0F, state.tension - TENSION_DECAY);
        }

        // Anger decays on every pass outside the Hollow, whether the player is at home, in a cave
        // or anywhere else.
        state.anger = Math.max(0.0F, state.anger - ANGER_DECAY);
    }

    /**
     * Checks a 17×7×17 box around the player, 2023 positions, every 60 ticks. inBase is set by a
     * bed, crafting table or any ChestBlock, nearBed only by a bed; the first bed found ends the
     * scan, since nothing after it could change either flag.
     */
    private static void scanBase(ServerLevel level, BlockPos center, HauntState state) {
        boolean bed = false;
        boolean base = false;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -3, -8), center.offset(8, 3, 8))) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.is(BlockTags.BEDS)) {
                bed = true;
                base = true;
                // A bed settles both flags.
                break;
            }
            if (blockState.is(Blocks.CRAFTING_TABLE) || blockState.getBlock() instanceof ChestBlock) {
                base = true;
            }
        }
        state.nearBed = bed;
        state.inBase = base;
    }

    /** A brief darkness pulse when night arrives, and the morning's traces when it ends. */
    private static void tickNightfall(ServerLevel level, ServerPlayer player, HauntState state) {
        boolean night = level.isNight();
        if (night && !state.wasNight) {
            // 60 ticks of darkness at amplifier 1, with its particles hidden.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 1, false, false));
        }
        // Morning evidence: if the base has soaked long enough, leave a mundane-looking trace —
        // an offering, a trail, a dug hole, trampled crops.
        if (worldAlterationAllowed() && !night && state.wasNight && !state.underground && state.house > 30.0F
            && level.random.nextFloat() < 0.35F) {
            morningEvidence(level, player, level.random);
        }
        // Another house, built while you slept, once per player.
        if (worldAlterationAllowed() && !night && state.wasNight && !state.underground && state.house > 40.0F) {
            // getCompound returns a new empty tag when the key is missing, and that tag is not
            // attached to the player. The put below is what actually stores the flag.
            var persisted = player.getPersistentData().getCompound(PERSISTED_TAG);
            // The flag is written only after a build succeeds. A lost 8% roll or no usable site
            // leaves the house possible on a later morning, while a success blocks it for good,
            // across relogs.
            if (!persisted.getBoolean("lordanex_other_house")
                && level.random.nextFloat() < 0.08F && buildOtherHouse(level, player, level.random)) {
                persisted.putBoolean("lordanex_other_house", true);
                player.getPersistentData().put(PERSISTED_TAG, persisted);
            }
        }
        // Updated last so both edge checks above compare with the previous pass.
        state.wasNight = night;
    }

    /** Tries a few quiet evidence-leavers until one fits the surroundings. */
    private static void morningEvidence(ServerLevel level, ServerPlayer player, RandomSource random) {
        // A random start followed by cycling through all four tries each method at most once,
        // falling through on failure. Example: pick 2 tries crops, then the offering, then the
        // trail, then the hole. The whisper comes only if one of them succeeded.
        int pick = random.nextInt(4);
        for (int i = 0; i < 4; i++) {
            boolean done = switch ((pick + i) % 4) {
                case 0 -> leaveFootprintTrail(level, player, random);
                case 1 -> digYardHole(level, player, random);
                case 2 -> trampleCrops(level, player, random);
                default -> leaveOffering(level, player, random);
            };
            if (done) {
                whisper(player, "Something was here in the night.", false);
                return;
            }
        }
    }

    /** A gift waiting by a door: a poppy or a bone. */
    private static boolean leaveOffering(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Needs a door within twelve blocks; without one it returns false so morningEvidence tries
        // another trace.
        BlockPos door = findNearbyDoor(level, player.blockPosition());
        if (door == null) {
            return false;
        }
        // A random horizontal neighbour of the lower door half. If that spot is occupied, the gift
        // goes one block above the lower half instead.
        BlockPos spot = door.relative(Direction.from2DDataValue(random.nextInt(4)));
        if (!level.getBlockState(spot).isAir()) {
            spot = door.above();
        }
        ItemEntity gift = new ItemEntity(level, spot.getX() + 0.5, spot.getY() + 0.3, spot.getZ() + 0.5,
            new ItemStack(random.nextBoolean() ? Items.POPPY : Items.BONE));
        // The standard short pickup delay, so the item isn't collected the instant it appears.
        gift.setDefaultPickUpDelay();
        level.addFreshEntity(gift);
        return true;
    }

    /** A few sculk-vein patches leading away from the nearest door. */
    private static boolean leaveFootprintTrail(ServerLevel level, ServerPlayer player, RandomSource random) {
        BlockPos door = findNearbyDoor(level, player.blockPosition());
        if (door == null) {
            return false;
        }
        // The trail runs straight out from the door, one to five steps in a single random
        // horizontal direction. Each step drops to the nearest standable spot within eight blocks
        // up or down, so the prints follow the terrain.
        Direction dir = Direction.from2DDataValue(random.nextInt(4));
        int placed = 0;
        for (int step = 1; step <= 5; step++) {
            BlockPos target = door.relative(dir, step);
            BlockPos ground = findStandablePos(level, target);
            if (ground != null) {
                // The vein fills the free air block with only its down face set, so it lies flat
                // on the ground like a print.
                level.setBlock(ground, Blocks.SCULK_VEIN.defaultBlockState()
                    .setValue(MultifaceBlock.getFaceProperty(Direction.DOWN), true), 3);
                placed++;
            }
        }
        // Counts as success only when at least two of the five steps found ground.
        return placed >= 2;
    }

    /** A freshly dug hole in nearby grass or dirt, lined with sculk vein. */
    private static boolean digYardHole(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries at points 4..10 blocks from the player. findStandablePos returns the air block
        // above solid ground, so top is the ground block itself, and it must be grass or dirt.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 4.0 + random.nextDouble() * 6.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos surface = findStandablePos(level, target);
            if (surface == null) {
                continue;
            }
            BlockPos top = surface.below();
            if (level.getBlockState(top).is(Blocks.GRASS_BLOCK) || level.getBlockState(top).is(Blocks.DIRT)) {
                // Clears the surface block and the one under it, then sets a vein on the floor of
                // the lower cleared cell, leaving a two-deep hole with a lined bottom.
                level.setBlock(top, Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(top.below(), Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(top.below(), Blocks.SCULK_VEIN.defaultBlockState()
                    .setValue(MultifaceBlock.getFaceProperty(Direction.DOWN), true), 3);
                return true;
            }
        }
        return false;
    }

    /** Flattens a few farmland patches near the base, as though something walked through. */
    private static boolean trampleCrops(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Each farmland block in a 17×5×17 box has a 30% chance to be hit. Whatever stands on it
        // is destroyed with its drops, and the farmland becomes dirt. It stops at five and counts
        // as success only from two upward.
        BlockPos center = player.blockPosition();
        int trampled = 0;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -2, -8), center.offset(8, 2, 8))) {
            if (level.getBlockState(pos).is(Blocks.FARMLAND) && random.nextFloat() < 0.3F) {
                BlockPos above = pos.above();
                if (!level.getBlockState(above).isAir()) {
                    level.destroyBlock(above, true);
                }
                // immutable() is needed because betweenClosed reuses one mutable position for the
                // whole iteration; storing or passing it on without a copy would see it change.
                level.setBlock(pos.immutable(), Blocks.DIRT.defaultBlockState(), 3);
                if (++trampled >= 5) {
                    break;
                }
            }
        }
        return trampled >= 2;
    }

    /**
     * The once-a-second atmosphere pass: ambience, knocks, heartbeats, whispers and the rarer
     * sightings and world changes, each gated on the percentages and its own cooldown.
     */
    private static void tickAtmosphere(ServerLevel level, ServerPlayer player, HauntState state) {
        RandomSource random = level.random;
        // Computed once and shared by every gate in this pass, so a command that changes the
        // percentages takes effect from the next pass.
        float aggression = aggressionOf(state);

        // Cave ambience needs cave over 20. The chance is 0.8% plus up to 2% more at full
        // aggression, before intensity; at aggression 0.5 it is 0.008 + 0.01 = 1.8% per pass.
        if (state.cave > 20.0F && roll(random, 0.008F + aggression * 0.02F)) {
            // Random offset of −8..8 horizontally and −3..3 vertically around the player.
            BlockPos at = player.blockPosition().offset(random.nextInt(17) - 8, random.nextInt(7) - 3, random.nextInt(17) - 8);
            SoundEvent ambience = random.nextBoolean() ? LordaNex.EERIE_AMBIENCE.get() : SoundEvents.AMBIENT_CAVE.value();
            level.playSound(null, at, ambience, SoundSource.AMBIENT, 1.5F, 0.7F + random.nextFloat() * 0.4F);
        }
        // Night ambience at home: a flat 0.8% per pass, not raised by aggression, from within six
        // blocks horizontally.
        if (!state.underground && state.house > 30.0F && level.isNight() && roll(random, 0.008F)) {
            BlockPos at = player.blockPosition().offset(random.nextInt(13) - 6, 0, random.nextInt(13) - 6);
            level.playSound(null, at, LordaNex.EERIE_AMBIENCE.get(), SoundSource.AMBIENT, 1.2F, 0.8F + random.nextFloat() * 0.3F);
        }

        // Distance to the nearest apparition drives the heartbeat and the light flicker.
        {
            // Stored for tickHeartbeatLighting, which runs every tick but sees this value change
            // only once per pass. −1 means nothing is within range.
            state.apparitionDist = nearestApparitionDistance(level, player);
            boolean apparitionNow = state.apparitionDist >= 0.0;
            // An apparition arriving freezes nearby animals, which turn to watch the player.
            if (apparitionNow && !state.hadApparition && state.paranoiaCooldown <= 0) {
                startAnimalParanoia(level, player, state);
            }
            state.hadApparition = apparitionNow;

            // Pending knocks play one per pass; after the last one, a door knocked on is watched.
            if (state.knocksLeft > 0 && state.knockPos != null) {
                // The count drops before the sound, so with three queued the knocks land on three
                // consecutive passes and the door watch begins on the third.
                state.knocksLeft--;
                level.playSound(null, state.knockPos, LordaNex.DOOR_KNOCK.get(), SoundSource.BLOCKS,
                    1.0F, 0.95F + random.nextFloat() * 0.1F);
                // Only a real door can be watched. Yard knocks with no door nearby play out
                // without starting a watch.
                if (state.knocksLeft == 0 && level.getBlockState(state.knockPos).getBlock() instanceof DoorBlock) {
                    state.watchedDoor = state.knockPos;
                    state.doorWatchTicks = 200;
                }
            }
        }

        // Home at night: scares that only belong under your own roof.
        if (!state.underground && level.isNight() && state.house > 25.0F) {
            tickHomeNightTriggers(level, player, state, random);
        }

        // Knocking at the base door.
        if (!state.underground && state.house > 30.0F && level.isNight()
                && state.knockCooldown <= 0 && roll(random, 0.01F)) {
            // The nearest lower door half within twelve blocks is the knock source when one
            // exists. The 1% roll is made per pass, at night above ground with house over 30.
            state.knockPos = findNearbyDoor(level, player.blockPosition());
            if (state.knockPos == null) { // no door nearby: the knocks come from somewhere in the yard
                double angle = random.nextDouble() * Math.PI * 2.0;
                state.knockPos = player.blockPosition().offset((int) (Math.cos(angle) * 5.0), 0, (int) (Math.sin(angle) * 5.0));
            }
            state.knocksLeft = 2 + random.nextInt(3); // 2..4 knocks, one per second
            state.knockCooldown = 4800 + random.nextInt(4800); // 4..8 minutes between knock events
        }

        // Hearth disturbances: rare, close, from somewhere around the base you're standing in.
        if (state.nearBed && state.baseSoundCooldown <= 0 && roll(random, 0.01F)) {
            // Gated on nearBed, not inBase, so a chest room with no bed never hears these.
            BlockPos at = player.blockPosition().offset(random.nextInt(9) - 4, 0, random.nextInt(9) - 4);
            level.playSound(null, at, LordaNex.BASE_AMBIENCE.get(), SoundSource.AMBIENT, 1.0F, 0.9F + random.nextFloat() * 0.2F);
            state.baseSoundCooldown = 3600 + random.nextInt(3600); // 3..6 minutes between base events
        }

        // Mimic furniture (tense players): a chest opens, a door settles ajar, a light moves.
        if (worldAlterationAllowed() && state.tension > 60.0F && state.nearBed && state.furnitureCooldown <= 0 && roll(random, 0.02F)) {
            // Needs world alteration, tension above 60 and a bed nearby. The cooldown is set only
            // when mimicFurniture actually did something, so a failed attempt may retry on the
            // next pass.
            if (mimicFurniture(level, player, state, random)) {
                state.furnitureCooldown = 3600 + random.nextInt(2400); // 3..5 minutes between
            }
        }
        // Heartbeat: always while an apparition is near, sometimes under high aggression.
        if (state.heartbeatCooldown > 0) {
            // Counted in passes, not ticks, unlike the cooldowns in onPlayerTick.
            state.heartbeatCooldown--;
        }
        boolean apparitionClose = state.apparitionDist >= 0.0;
        // With an apparition near, the beat repeats every eighth pass with no roll at all.
        // Otherwise, aggression of 0.5 or more gives a raw 3% chance per pass that intensity
        // doesn't scale.
        if (state.heartbeatCooldown <= 0 && (apparitionClose || (aggression >= 0.5F && random.nextFloat() < 0.03F))) {
            level.playSound(null, player.blockPosition(), LordaNex.HEARTBEAT.get(), SoundSource.AMBIENT,
                apparitionClose ? 1.2F : 0.8F, 1.0F);
            state.heartbeatCooldown = 8; // eight passes: one beat every ~8 s
        }

        // Whispers: rare, and more frequent as the percentages climb.
        if (aggression > 0.15F && roll(random, aggression * 0.008F)) {
            // Example: aggression 0.5 clears the 0.15 floor and gives 0.4% per pass before
            // intensity. In one whisper out of five, the player's name also appears on the action
            // bar.
            level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.AMBIENT,
                0.7F, 0.9F + random.nextFloat() * 0.15F);
            if (random.nextFloat() < 0.2F) {
                whisper(player, player.getGameProfile().getName() + "...", false);
            }
        }

        // It followed you home: after coming up from deep dread, a watcher shows up at night —
        // a peeper, one at the window, or failing both, one staring from a distance.
        if (state.followedHome && !state.underground && level.isNight()) {
            // 5% per qualifying pass, so about twenty night seconds above ground on average. The
            // flag is cleared before spawning, so this happens once even if every spawn attempt
            // fails.
            if (random.nextFloat() < 0.05F) {
                state.followedHome = false;
                // Short-circuit order: the window watcher is tried only if no hidden peeper spot
                // was found, and spawnStaring only if both failed.
                boolean spawned = spawnPeeper(level, player, random) || spawnWindowWatcher(level, player, random);
                if (!spawned) {
                    spawnStaring(level, player, random);
                }
                whisper(player, "It followed you home.", true);
            }
        }

        // Something getting close: a short burst of mining sounds a few blocks away.
        if (aggression > 0.1F && roll(random, aggression * 0.02F)) {
            // Queues a four-beat mining burst five blocks away. It writes the same burst fields,
            // so it replaces any burst still playing, and since tickSoundBurst already ran this
            // pass, the first beat plays on the next.
            whisper(player, "Something is getting close...", false);
            double angle = random.nextDouble() * Math.PI * 2.0;
            state.burstPos = player.blockPosition().offset((int) (Math.cos(angle) * 5.0), 0, (int) (Math.sin(angle) * 5.0));
            state.burstIsPlacing = false;
            state.burstLeft = 4;
        }

        // Torches go out on their own underground, more often as aggression rises.
        if (worldAlterationAllowed() && state.underground && roll(random, 0.03F + aggression * 0.05F)) {
            // Example: aggression 0.5 gives 0.03 + 0.025 = 5.5% per pass, about one torch every
            // eighteen seconds underground at intensity 1.
            breakNearbyTorch(level, player, random);
        }

        // Near-maximum tension underground can pull the player into the Hollow.
        if (Config.ENABLE_HOLLOW.get() && state.underground && state.tension >= 97.0F && roll(random, 0.006F)) {
            // Needs the Hollow enabled, the player underground and tension at 97 or more.
            // enterHollow still refuses if the dimension isn't loaded or the player is already
            // inside it.
            enterHollow(level, player, state);
        }

        // A crawler in a deep cave.
        if (state.underground && state.cave > 40.0F && state.eventCooldown <= 0
            && roll(random, 0.008F) && noApparitionNearby(level, player) && spawnCrawler(level, player, random)) {
            // eventCooldown is shared with rollForEvent's sightings, the mourner and the rain
            // watcher, so any of them holds the rest back. It is set here only when a crawler
            // actually spawned.
            state.eventCooldown = 600 + random.nextInt(600);
        }

        // The tall one: on the surface at night, far off. One at a time.
        if (!state.underground && level.isNight() && roll(random, 0.006F)
            && level.getEntitiesOfClass(TallOneEntity.class, player.getBoundingBox().inflate(80.0)).isEmpty()) {
            // No cooldown applies. The only limit is that no tall one stands inside the player's
            // box grown by 80.
            spawnTallOne(level, player, random);
        }

        // An echo wearing the player's name, rarely, one at a time.
        if (roll(random, 0.002F)
            && level.getEntitiesOfClass(EchoEntity.class, player.getBoundingBox().inflate(64.0)).isEmpty()) {
            // Day or night, above or below ground, at 0.2% per pass.
            spawnEcho(level, player, random);
        }

        // Effigy in the caves, with a 12000-tick cooldown.
        if (worldAlterationAllowed() && state.underground && state.cave > 30.0F && state.effigyCooldown <= 0 && roll(random, 0.006F)
            && spawnEffigy(level, player, random)) {
            // Set only when spawnEffigy actually placed one.
            state.effigyCooldown = 12000;
        }

        // The mourner: underground, or out at night near a lived-in base.
        if ((state.underground || (level.isNight() && state.house > 25.0F)) && state.eventCooldown <= 0 && roll(random, 0.005F)
            && noApparitionNearby(level, player) && spawnMourner(level, player, random)) {
            // Allowed underground, or at night when house is over 25. It shares eventCooldown with
            // the other sightings and sets it only on a successful spawn.
            state.eventCooldown = 600 + random.nextInt(600);
        }

        // A single flashed title line under real dread. Needs intense scares on.
        if (Config.ENABLE_INTENSE_SCARES.get() && aggression > 0.5F && state.flashCooldown <= 0 && roll(random, 0.004F)) {
            // flashCooldown of 6000..11999 ticks, five to ten minutes.
            flashTitle(player, random);
            state.flashCooldown = 6000 + random.nextInt(6000);
        }

        // The surprise toolbox: after one fires, 1..2.5 minutes pass before the next can.
        if (state.miscCooldown <= 0 && roll(random, 0.05F + aggression * 0.05F) && rollMiscEvent(level, player, state, random)) {
            // miscCooldown is set only when rollMiscEvent fired something. Example: aggression 0.4
            // gives 7% per pass before intensity.
            state.miscCooldown = 1200 + random.nextInt(1800);
        }
        // Runs every pass whether or not a new misc event fired, advancing any multi-step misc
        // scare already running.
        tickMiscOngoing(level, player, state);

        // Countdown: "3", "2", "1", sometimes followed by a whisper.
        if (state.countdownValue > 0) {
            // countdownValue counts passes, so "3", "2" and "1" show on three consecutive seconds,
            // and a new countdown can be armed only while none is running.
            whisper(player, String.valueOf(state.countdownValue), false);
            state.countdownValue--;
            if (state.countdownValue == 0 && random.nextFloat() < 0.25F) {
                level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.AMBIENT, 0.6F, 0.7F);
            }
        } else if (aggression > 0.3F && state.countdownCooldown <= 0 && roll(random, 0.006F)) {
            state.countdownValue = 3;
            state.countdownCooldown = 9600; // 8 minutes
        }

        // A warning sign near home.
        if (worldAlterationAllowed() && !state.underground && state.house > 40.0F && state.signCooldown <= 0 && roll(random, 0.01F)
            && placeWarningSign(level, player, random)) {
            // Set only when a sign was actually placed, so a failed placement may retry on the
            // next pass.
            state.signCooldown = 24000; // one sign per day at most
        }

        // Rain watcher: a stalker standing out in the rain at night.
        if (!state.underground && level.isNight() && level.isRaining() && state.eventCooldown <= 0
            && roll(random, 0.006F) && noApparitionNearby(level, player) && spawnRainWatcher(level, player, random)) {
            // The rain watcher holds eventCooldown for 1200..2399 ticks, longer than the 600..1199
            // most other sightings use.
            state.eventCooldown = 1200 + random.nextInt(1200);
        }

        // Under tension, two hotbar slots swap while no container is open.
        if (state.tension > 50.0F && state.shuffleCooldown <= 0 && player.containerMenu == player.inventoryMenu && random.nextFloat() < 0.004F) {
            // containerMenu equals inventoryMenu only when no other menu is open. The 0.4% chance
            // per pass is raw and not scaled by intensity.
            shuffleHotbar(player, random);
            state.shuffleCooldown = 6000 + random.nextInt(6000);
        }

        // Back at the bed after a long cave run: sometimes the home has been rearranged.
        if (state.pendingRearrange && state.nearBed) {
            // The flag is cleared on the first pass near a bed, whether or not the 50%
            // rearrangement happens.
            state.pendingRearrange = false;
            if (worldAlterationAllowed() && random.nextFloat() < 0.5F) {
                rearrangeHome(level, player, random);
            }
        }

        // The clock: nearby lights go out one by one, ending with a door opening.
        if (state.clockLights == null && !state.underground && level.isNight() && state.house > 50.0F
            && state.clockCooldown <= 0 && random.nextFloat() < 0.008F) {
            // Needs no clock already running, house over 50 at night above ground, and a raw 0.8%
            // chance that intensity doesn't scale. At least two lights within ten blocks must be
            // found; clockCooldown of 36000 ticks is thirty minutes.
            var lights = findNearbyLights(level, player.blockPosition(), 10);
            if (lights.size() >= 2) {
                state.clockLights = lights;
                state.clockTimer = 0;
                state.clockCooldown = 36000;
            }
        }
        // Once started, the clock advances every pass even if the player has since gone
        // underground or morning has come.
        if (state.clockLights != null) {
            tickClock(level, player, state, random);
        }
    }

    /** Scares that only belong under your own roof. */
    private static void tickHomeNightTriggers(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Blackout: a handful of lights gone out at once.
        if (worldAlterationAllowed() && state.blackoutPositions == null && state.blackoutCooldown <= 0 && state.house > 30.0F && roll(random, 0.006F)) {
            // A non-null blackoutPositions means a blackout is already running. The three-light
            // minimum counts what the scan found, before the emission check below.
            var lights = findNearbyLights(level, player.blockPosition(), 12);
            if (lights.size() >= 3) {
                state.blackoutPositions = new ArrayList<>();
                state.blackoutStates = new ArrayList<>();
                for (BlockPos pos : lights) {
                    BlockState blockState = level.getBlockState(pos);
                    if (blockState.getLightEmission() > 0) {
                        state.blackoutPositions.add(pos);
                        state.blackoutStates.add(blockState);
                        // Flags 18: no neighbour updates, so nothing attached pops off.
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
                    }
                }
                state.blackoutRestoreIn = 80 + random.nextInt(60); // 4..7 seconds dark
                // 12000 ticks, ten minutes, before another blackout can start.
                state.blackoutCooldown = 12000;
                level.playSound(null, player.blockPosition(), LordaNex.BASS_THROB.get(), SoundSource.AMBIENT, 1.0F, 0.6F);
            }
        }
        // Don't turn around: the warning goes up, and a glance back is judged.
        if (Config.ENABLE_INTENSE_SCARES.get() && state.dontTurnTicks <= 0 && state.dontTurnCooldown <= 0 && roll(random, 0.008F)) {
            // Judged over 100 ticks in tickHomeNightFast. The yaw saved here is the reference for
            // what counts as turning.
            state.dontTurnTicks = 100;
            state.dontTurnYaw = player.getYRot();
            whisper(player, "Don't turn around.", false);
            level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.6F, 0.6F);
            state.dontTurnCooldown = 9600; // eight minutes
        }
        // Three slow taps on the nearest window.
        if (state.tapCooldown <= 0 && roll(random, 0.01F)) {
            // Needs glass within the search box. The three hits play in the same tick, rising in
            // pitch by 0.05 each, and the cooldown is set only when glass was found.
            BlockPos glass = findNearbyGlass(level, player.blockPosition());
            if (glass != null) {
                for (int i = 0; i < 3; i++) {
                    level.playSound(null, glass, SoundEvents.GLASS_HIT, SoundSource.BLOCKS, 0.7F, 0.5F + i * 0.05F);
                }
                state.tapCooldown = 4800 + random.nextInt(4800); // 4..8 minutes
            }
        }
    }

    /** Per-tick (not throttled) upkeep for the home-night timers that run on a seconds scale. */
    private static void tickHomeNightFast(ServerLevel level, ServerPlayer player, HauntState state) {
        // Lights come back only where the spot is still air, so a block placed there in the
        // meantime stays, and that light is not returned. Both lists are cleared afterwards either
        // way.
        if (state.blackoutRestoreIn > 0 && --state.blackoutRestoreIn == 0 && state.blackoutPositions != null) {
            for (int i = 0; i < state.blackoutPositions.size(); i++) {
                BlockPos pos = state.blackoutPositions.get(i);
                if (level.getBlockState(pos).isAir()) {
                    level.setBlock(pos, state.blackoutStates.get(i), 18);
                }
            }
            state.blackoutPositions = null;
            state.blackoutStates = null;
            // Sometimes the lights returning show you who was looking in.
            if (level.random.nextFloat() < 0.3F && level.isNight()) {
                spawnWindowWatcher(level, player, level.random);
            } else {
                level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.AMBIENT, 0.7F, 0.85F);
            }
        }
        // Don't turn around: turning past 100° is punished.
        if (state.dontTurnTicks > 0) {
            state.dontTurnTicks--;
            // degreesDifferenceAbs wraps around 360, so 350° against a start of 10° counts as 20°.
            // Example: from 10° to 130° is 120°, past 100, so the turn is judged.
            float turned = Mth.degreesDifferenceAbs(player.getYRot(), state.dontTurnYaw);
            if (turned > 100.0F) {
                state.dontTurnTicks = 0; // one judgement per warning
                level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 3.0F, 0.5F);
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, false));
            } else if (state.dontTurnTicks == 0) {
                // Reaching zero without a turn past the limit ends the warning quietly.
                level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.8F, 0.9F);
                whisper(player, "It moved on.", false);
            }
        }
        // Watched door: it swings open when the player comes within 2.5 blocks.
        if (state.doorWatchTicks > 0) {
            state.doorWatchTicks--;
            // 6.25 is 2.5 squared, measured to the centre of the door's lower half. The watch is
            // counted down every tick and lasts at most the 200 ticks set when the last knock
            // fell.
            if (state.watchedDoor != null && player.distanceToSqr(Vec3.atCenterOf(state.watchedDoor)) < 6.25) {
                BlockState door = level.getBlockState(state.watchedDoor);
                // Opens the door only if it is still a door and still closed. The throb plays and
                // the watch ends either way, even if the player opened it first.
                if (door.getBlock() instanceof DoorBlock && !door.getValue(DoorBlock.OPEN)) {
                    level.setBlock(state.watchedDoor, door.setValue(DoorBlock.OPEN, true), 10);
                }
                level.playSound(null, state.watchedDoor, LordaNex.BASS_THROB.get(), SoundSource.HOSTILE, 1.0F, 0.65F);
                state.doorWatchTicks = 0;
                state.watchedDoor = null;
            } else if (state.doorWatchTicks == 0) {
                state.watchedDoor = null; // nobody came close: the watch ends quietly
            }
        }
    }

    /** Distance to the closest stalker, wall miner or void stalker within 24 blocks; -1 if none. */
    private static double nearestApparitionDistance(ServerLevel level, ServerPlayer player) {
        // Searches the three apparition types inside the player's box grown by 24. The box is a
        // cube, so an entity near one of its corners can be more than 24 blocks away; that only
        // makes the flicker interval longer.
        double best = -1.0;
        boolean bloody = stateOf(player).anger >= BLOODY_ANGER;
        for (Class<? extends LivingEntity> type :
            List.of(StalkerEntity.class, WallMinerEntity.class, VoidStalkerEntity.class)) {
            for (LivingEntity entity : level.getEntitiesOfClass(type, player.getBoundingBox().inflate(24.0))) {
                double d = entity.distanceTo(player);
                if (best < 0.0 || d < best) {
                    best = d;
                }
                // Keep nearby stalkers' bloodiness in step with the current anger.
                if (entity instanceof StalkerEntity stalker && stalker.isBloody() != bloody) {
                    stalker.setBloody(bloody);
                }
            }
        }
        return best;
    }

    /**
     * Lights flicker when something is near: nearby torches and lanterns are removed for a few
     * ticks and put back, at a rate that rises as the apparition gets closer.
     */
    private static void tickHeartbeatLighting(ServerLevel level, ServerPlayer player, HauntState state) {
        // Restore first: lights go back exactly as found (skipping any spot filled meanwhile).
        if (state.flickerRestoreIn > 0 && --state.flickerRestoreIn == 0 && state.flickerPositions != null) {
            for (int i = 0; i < state.flickerPositions.size(); i++) {
                BlockPos pos = state.flickerPositions.get(i);
                if (level.getBlockState(pos).isAir()) {
                    level.setBlock(pos, state.flickerStates.get(i), 18);
                }
            }
            state.flickerPositions = null;
            state.flickerStates = null;
        }
        // With no apparition, the beat resets so the first flicker after an arrival comes at once,
        // and the cached light list is dropped so it is rescanned then.
        if (state.apparitionDist < 0.0) {
            state.beatTimer = 0;
            state.flickerLights = null;
            return;
        }
        if (state.flickerRestoreIn > 0) {
            return; // never pop a fresh batch before the last one is back
        }
        // beatTimer counts ticks down to the next flicker.
        if (--state.beatTimer > 0) {
            return;
        }
        // Every 8 ticks right on top of you, every 24 at the edge of range.
        state.beatTimer = 8 + (int) (state.apparitionDist / 24.0 * 16.0);
        // The light list is cached and rescanned every 100 beats, not every 100 ticks, because the
        // counter drops only when a beat fires. A null list is rescanned without touching the
        // counter.
        if (state.flickerLights == null || --state.lightsRefreshIn <= 0) {
            state.flickerLights = findNearbyLights(level, player.blockPosition(), 15);
            state.lightsRefreshIn = 100;
        }
        if (state.flickerLights.isEmpty()) {
            return;
        }
        // Positions and states are parallel lists: entry i of one belongs with entry i of the
        // other, which the restore loop here and the one in onPlayerLogout rely on.
        state.flickerPositions = new ArrayList<>();
        state.flickerStates = new ArrayList<>();
        for (BlockPos pos : state.flickerLights) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.getLightEmission() > 0) { // skip ones already gone since the scan
                state.flickerPositions.add(pos);
                state.flickerStates.add(blockState);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
            }
        }
        state.flickerRestoreIn = 3; // 0.15 s of darkness
    }

    /** Up to ten torches and lanterns around a position. */
    private static List<BlockPos> findNearbyLights(ServerLevel level, BlockPos center, int radius) {
        // Scans the box in betweenClosed order from its low corner and keeps the first ten
        // matches, so with many lights these are the ones toward that corner, not the nearest.
        // Only torches, wall torches, their soul variants and the two lanterns count.
        List<BlockPos> lights = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -3, -radius), center.offset(radius, 3, radius))) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.is(Blocks.TORCH) || blockState.is(Blocks.WALL_TORCH) || blockState.is(Blocks.SOUL_TORCH)
                || blockState.is(Blocks.SOUL_WALL_TORCH) || blockState.is(Blocks.LANTERN) || blockState.is(Blocks.SOUL_LANTERN)) {
                lights.add(pos.immutable());
                if (lights.size() >= 10) {
                    break;
                }
            }
        }
        return lights;
    }

    /** The clock: ticks every pass, and every third pass a light goes out; the last one opens a door. */
    private static void tickClock(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // clockTimer counts passes. The click plays every pass, and on passes 3, 6, 9 and so on
        // one light is destroyed with drops. Example with two lights: one goes out on pass 3, the
        // other on pass 6, and the door sound and whisper follow on that same pass.
        state.clockTimer++;
        level.playSound(null, player.blockPosition(), SoundEvents.LEVER_CLICK, SoundSource.AMBIENT, 0.5F, 0.5F);
        if (state.clockTimer % 3 != 0) {
            return;
        }
        // Draws random entries and discards any that no longer emit light, so a light already
        // removed by the player is skipped. If only such entries remain, the loop empties the list
        // and the ending fires on this pass.
        while (!state.clockLights.isEmpty()) {
            BlockPos pos = state.clockLights.remove(random.nextInt(state.clockLights.size()));
            BlockState blockState = level.getBlockState(pos);
            if (blockState.getLightEmission() > 0) {
                level.destroyBlock(pos, true);
                break;
            }
        }
        if (state.clockLights.isEmpty()) { // the last light: a door opens somewhere nearby
            state.clockLights = null;
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The door sound comes from a point five blocks away on a random bearing, not from a
            // real door.
            BlockPos doorPos = player.blockPosition().offset((int) (Math.cos(angle) * 5.0), 0, (int) (Math.sin(angle) * 5.0));
            level.playSound(null, doorPos, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1.2F, 0.65F);
            level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.AMBIENT, 1.0F, 0.85F);
        }
    }

    /** A torch nearby breaks on its own. */
    private static void breakNearbyTorch(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Collects up to twelve plain or wall torches in a 17×9×17 box; soul torches and lanterns
        // are not included. One of them is then destroyed at random.
        List<BlockPos> torches = new ArrayList<>();
        BlockPos center = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -4, -8), center.offset(8, 4, 8))) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.is(Blocks.TORCH) || blockState.is(Blocks.WALL_TORCH)) {
                torches.add(pos.immutable());
                if (torches.size() >= 12) {
                    break;
                }
            }
        }
        if (!torches.isEmpty()) {
            // Drops as the torch item.
            level.destroyBlock(torches.get(random.nextInt(torches.size())), true);
        }
    }

    /** A sign near home reading "don't worry". */
    private static boolean placeWarningSign(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries on a ring 4..7 blocks out. setBlockAndUpdate creates the sign's block entity,
        // so the text can be written straight after, with a random one of sixteen rotations.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 4.0 + random.nextDouble() * 3.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            level.setBlockAndUpdate(ground, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, random.nextInt(16)));
            // The text goes on line index 1, the second of the front side's four lines.
            if (level.getBlockEntity(ground) instanceof SignBlockEntity sign) {
                sign.setText(sign.getFrontText().setMessage(1, Component.literal("don't worry").withStyle(ChatFormatting.GRAY)), true);
            }
            level.playSound(null, ground, LordaNex.WHISPER.get(), SoundSource.AMBIENT, 1.5F, 0.8F);
            return true;
        }
        return false;
    }

    /**
     * The base has its own idea of where things go: one single chest or one door moves a block
     * sideways. Chest contents and block-entity data follow the chest to its new place.
     */
    private static void rearrangeHome(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Candidates are single chests, so double chests are never moved, and the lower halves of
        // doors, within ±10 horizontally and ±3 vertically. One is picked at random, and its four
        // horizontal neighbours are tried starting from a random direction.
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos center = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-10, -3, -10), center.offset(10, 3, 10))) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.getBlock() instanceof ChestBlock && blockState.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
                candidates.add(pos.immutable());
            } else if (blockState.getBlock() instanceof DoorBlock
                && blockState.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                candidates.add(pos.immutable());
            }
        }
        if (candidates.isEmpty()) {
            return;
        }
        BlockPos pos = candidates.get(random.nextInt(candidates.size()));
        BlockState blockState = level.getBlockState(pos);
        int startDir = random.nextInt(4);
        for (int i = 0; i < 4; i++) {
            Direction dir = Direction.from2DDataValue((startDir + i) % 4);
            BlockPos target = pos.relative(dir);
            if (blockState.getBlock() instanceof ChestBlock) {
                if (level.getBlockState(target).isAir()) {
                    // The contents are captured before the block entity is removed, since after
                    // removal there would be nothing left to read.
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    CompoundTag saved = blockEntity != null ? blockEntity.saveWithoutMetadata(level.registryAccess()) : null;
                    level.removeBlockEntity(pos);
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
                    // Placing the same state at the target gives it a fresh chest block entity.
                    // That entity is loaded from the saved tag, and setChanged marks it for
                    // saving.
                    level.setBlock(target, blockState, 18);
                    BlockEntity moved = level.getBlockEntity(target);
                    if (moved != null && saved != null) {
                        moved.loadWithComponents(saved, level.registryAccess());
                        moved.setChanged();
                    }
                    return;
                }
            } else {
                // A door needs both target cells free and a full solid block under the lower one.
                BlockPos targetUpper = target.above();
                if (level.getBlockState(target).isAir() && level.getBlockState(targetUpper).isAir()
                    && level.getBlockState(target.below()).isSolidRender(level, target.below())) {
                    BlockState upper = level.getBlockState(pos.above());
                    // Flags 50 include the bit that suppresses drops, so clearing the old halves
                    // yields no door item. The new halves are then placed with flags 18.
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 50);
                    level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 50);
                    level.setBlock(target, blockState, 18);
                    level.setBlock(targetUpper, upper, 18);
                    return;
                }
            }
        }
    }

    /** Every nearby animal freezes in place, turning to watch you. */
    private static void startAnimalParanoia(ServerLevel level, ServerPlayer player, HauntState state) {
        // Freezes at most twelve animals from the box grown by 16 by turning their AI off. The
        // list is copied and kept, so expiry or logout can release them later.
        List<Animal> animals = level.getEntitiesOfClass(Animal.class, player.getBoundingBox().inflate(16.0));
        if (animals.isEmpty()) {
            return;
        }
        if (animals.size() > 12) {
            animals = animals.subList(0, 12);
        }
        for (Animal animal : animals) {
            animal.setNoAi(true);
        }
        state.paranoidAnimals = new ArrayList<>(animals);
        state.paranoiaTicks = 400; // 20 seconds of watching
        state.paranoiaCooldown = 2400; // at most every 2 minutes
    }

    /** While paranoid, animals keep turning to face the player. */
    private static void tickAnimalParanoia(ServerPlayer player, HauntState state) {
        // Runs every tick. With AI off the animals don't turn by themselves, so their rotations
        // are set directly on each tick.
        if (state.paranoiaTicks <= 0 || state.paranoidAnimals == null) {
            return;
        }
        // The last tick releases instead of turning, so once 400 ticks have passed every animal
        // that is still alive gets its AI back.
        if (--state.paranoiaTicks <= 0) {
            releaseParanoidAnimals(state);
            return;
        }
        for (Animal animal : state.paranoidAnimals) {
            if (!animal.isAlive()) {
                continue;
            }
            Vec3 to = player.getEyePosition().subtract(animal.getEyePosition());
            // atan2(dz, dx) in radians times 57.2957763671875 gives degrees, and subtracting 90
            // converts to the game's yaw, where 0 faces +Z. Example: a player due east (+X) gives
            // 0 − 90 = −90, which faces east.
            float yaw = (float) (Mth.atan2(to.z, to.x) * 57.2957763671875) - 90.0F;
            // Pitch is the negated elevation angle, because positive pitch looks down in the game.
            float pitch = (float) -(Mth.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)) * 57.2957763671875);
            animal.setYRot(yaw);
            animal.yBodyRot = yaw;
            animal.setYHeadRot(yaw);
            animal.setXRot(pitch);
        }
    }

    /**
     * Only living animals get their AI back. The list and the tick counter are cleared either way,
     * so a second call finds nothing to release and only zeroes the counter.
     */
    private static void releaseParanoidAnimals(HauntState state) {
        if (state.paranoidAnimals != null) {
            for (Animal animal : state.paranoidAnimals) {
                if (animal.isAlive()) {
                    animal.setNoAi(false);
                }
            }
            state.paranoidAnimals = null;
        }
        state.paranoiaTicks = 0;
    }

    /** One piece of furniture takes an interest: a chest lifts its lid, a door settles ajar. */
    private static boolean mimicFurniture(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Start at a random action and fall through the rest until one succeeds.
        int action = random.nextInt(5);
        for (int i = 0; i < 5; i++) {
            // Fixed order: lid, ajar door, moved light, shuffled chest, fallen painting. Example:
            // action 3 tries the shuffle, then the painting, the lid, the door and the light.
            boolean done = switch ((action + i) % 5) {
                case 0 -> openChestLid(level, player, state, random);
                case 1 -> leaveDoorAjar(level, player, random);
                case 2 -> shiftLightSource(level, player, random);
                case 3 -> shuffleChestContents(level, player, random);
                default -> knockDownPainting(level, player);
            };
            if (done) {
                return true;
            }
        }
        return false;
    }

    /** Three random swaps among the occupied slots of the first nearby chest holding two or more stacks. */
    private static boolean shuffleChestContents(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Chests with fewer than two stacks are passed over rather than ending the search. Only
        // the first chest, in scan order, with two or more stacks is touched.
        BlockPos center = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-10, -2, -10), center.offset(10, 2, 10))) {
            if (level.getBlockState(pos).getBlock() instanceof ChestBlock
                && level.getBlockEntity(pos) instanceof Container container) {
                List<Integer> occupied = new ArrayList<>();
                for (int slot = 0; slot < container.getContainerSize(); slot++) {
                    if (!container.getItem(slot).isEmpty()) {
                        occupied.add(slot);
                    }
                }
                if (occupied.size() < 2) {
                    continue;
                }
                for (int swap = 0; swap < 3; swap++) {
                    // a and b are drawn independently and can be the same slot, in which case that
                    // swap changes nothing.
                    int a = occupied.get(random.nextInt(occupied.size()));
                    int b = occupied.get(random.nextInt(occupied.size()));
                    ItemStack tmp = container.getItem(a);
                    container.setItem(a, container.getItem(b));
                    container.setItem(b, tmp);
                }
                // setChanged marks the container dirty so the new order is saved.
                container.setChanged();
                return true;
            }
        }
        return false;
    }

    /** A nearby painting falls off its wall. */
    private static boolean knockDownPainting(ServerLevel level, ServerPlayer player) {
        // Damages the first painting the entity query returns inside the box grown by 10, which
        // need not be the nearest.
        List<Painting> paintings = level.getEntitiesOfClass(
            Painting.class, player.getBoundingBox().inflate(10.0));
        if (paintings.isEmpty()) {
            return false;
        }
        paintings.get(0).hurt(level.damageSources().generic(), 1.0F);
        return true;
    }

    /** One nearby chest opens on its own — and shuts again after a few seconds. */
    private static boolean openChestLid(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        if (state.chestClosePos != null) {
            return false; // only one in flight at a time
        }
        BlockPos center = player.blockPosition();
        // The first chest in scan order is used, not the nearest one. onPlayerTick closes the lid
        // when chestCloseIn runs out.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-10, -2, -10), center.offset(10, 2, 10))) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.getBlock() instanceof ChestBlock) {
                BlockPos chestPos = pos.immutable();
                level.blockEvent(chestPos, blockState.getBlock(), 1, 1); // lid up
                level.playSound(null, chestPos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.4F, 0.7F);
                state.chestClosePos = chestPos;
                state.chestCloseIn = 100 + random.nextInt(100); // 5..10 s open
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the nearest lower door half by squared distance in a 25×5×25 box around center, or
     * null. Only lower halves are counted, so each door is seen once.
     */
    private static BlockPos findNearbyDoor(ServerLevel level, BlockPos center) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-12, -2, -12), center.offset(12, 2, 12))) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.getBlock() instanceof DoorBlock && blockState.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                double d = pos.distSqr(center);
                if (d < bestDist) {
                    bestDist = d;
                    best = pos.immutable();
                }
            }
        }
        return best;
    }

    /** A closed door nearby swings open quietly and stays that way. */
    private static boolean leaveDoorAjar(ServerLevel level, ServerPlayer player, RandomSource random) {
        // The first closed door in scan order opens and stays open. Open doors are passed over,
        // and false means no closed door stands within ±10.
        BlockPos center = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-10, -2, -10), center.offset(10, 2, 10))) {
            BlockState blockState = level.getBlockState(pos);
            if (blockState.getBlock() instanceof DoorBlock && blockState.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER
                && !blockState.getValue(DoorBlock.OPEN)) {
                level.setBlock(pos, blockState.setValue(DoorBlock.OPEN, true), 10);
                level.playSound(null, pos, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 0.3F, 0.6F);
                return true;
            }
        }
        return false;
    }

    /** A torch or lantern moves one block over. */
    private static boolean shiftLightSource(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Wall torches and soul variants don't match, so only standing torches and lanterns move.
        // Each candidate tries its four neighbours from a random start and needs air there above a
        // full solid block; one with no room is passed over and the scan continues.
        BlockPos center = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-10, -2, -10), center.offset(10, 2, 10))) {
            BlockState blockState = level.getBlockState(pos);
            if (!(blockState.is(Blocks.TORCH) || blockState.is(Blocks.LANTERN))) {
                continue; // only standing torches and lanterns move
            }
            int startDir = random.nextInt(4);
            for (int i = 0; i < 4; i++) {
                Direction dir = Direction.from2DDataValue((startDir + i) % 4);
                BlockPos target = pos.relative(dir);
                if (level.getBlockState(target).isAir()
                    && level.getBlockState(target.below()).isSolidRender(level, target.below())) {
                    level.setBlock(pos.immutable(), Blocks.AIR.defaultBlockState(), 18);
                    level.setBlock(target, blockState, 18);
                    return true;
                }
            }
        }
        return false;
    }

    /** While any anger remains, the nearest animal keeps looking at the player. */
    private static void tickStaringAnimal(ServerLevel level, ServerPlayer player, HauntState state) {
        // With no anger there is no stare, and the stored animal reference is dropped.
        if (state.anger <= 0.0F) {
            state.staringAnimal = null;
            return;
        }
        Animal animal = state.staringAnimal;
        // Picks a new target when there is none, it has died, it is more than 16 blocks away (256
        // is 16 squared), or on every 40th tick. Since this runs every ten ticks, the last case
        // means every fourth call.
        if (animal == null || !animal.isAlive() || animal.distanceToSqr(player) > 256.0 || player.tickCount % 40 == 0) {
            animal = null;
            double best = Double.MAX_VALUE;
            for (Animal candidate : level.getEntitiesOfClass(Animal.class, player.getBoundingBox().inflate(12.0))) {
                double d = candidate.distanceToSqr(player);
                if (d < best) {
                    best = d;
                    animal = candidate;
                }
            }
            state.staringAnimal = animal;
        }
        if (animal != null) {
            // The look target is set again on every call, every ten ticks, with full turn speeds
            // for yaw and pitch.
            animal.getLookControl().setLookAt(player, 360.0F, 90.0F);
        }
    }

    /** Periodically spawns a mimic (cow or not) near a player who stays underground. */
    private static void tickMimic(ServerLevel level, ServerPlayer player, HauntState state) {
        // Runs only during a cave run; caveTicks is zero on the surface and before the first pass
        // underground.
        if (!state.underground || state.caveTicks <= 0) {
            return;
        }
        RandomSource random = level.random;
        // nextMimicAt is a caveTicks value, and zero means nothing is scheduled. Example: a draw
        // of 1800 puts the first mimic 90 passes into the run.
        if (state.nextMimicAt == 0) {
            state.nextMimicAt = 1200 + random.nextInt(1200); // 1..2 minutes into a cave run
        }
        if (state.caveTicks < state.nextMimicAt) {
            return;
        }
        if (!level.getEntitiesOfClass(MimicEntity.class, player.getBoundingBox().inflate(48.0)).isEmpty()) {
            return; // one mimic nearby at a time
        }

        // If all ten spots fail, the schedule stays as it is and the next pass tries again. On
        // success the next mimic is set 2400..4799 cave ticks ahead; for example, spawning at 1800
        // with a draw of 3000 schedules the next at 4800.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 9.0 + random.nextDouble() * 6.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            MimicEntity mimic = LordaNex.MIMIC.get().create(level);
            if (mimic == null) {
                return;
            }
            mimic.setCow(random.nextBoolean());
            mimic.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            level.addFreshEntity(mimic);
            // next mimic comes 2..4 minutes later
            state.nextMimicAt = state.caveTicks + 2400 + random.nextInt(2400);
            return;
        }
    }

    /** Rolls for the heavier random scares, escalating with total aggression. */
    private static void rollForEvent(ServerLevel level, ServerPlayer player, HauntState state) {
        float aggression = aggressionOf(state);
        if (aggression <= 0.05F) {
            return; // too calm for anything yet
        }
        RandomSource random = level.random;
        // Example: aggression 0.8 at night at intensity 1 gives 0.8 × 0.35 × 1.6 = 0.448 per roll,
        // with one roll every 100 ticks. The 0.8 cap leaves at least one roll in five empty on
        // average.
        float chance = aggression * MAX_EVENT_CHANCE * (level.isNight() ? NIGHT_MULTIPLIER : 1.0F) * Config.intensity();
        if (random.nextFloat() >= Math.min(chance, 0.8F)) {
            return;
        }

        // pick lays out bands: below 0.12 a mining burst, up to 0.20 a building burst, up to 0.26
        // a whisper. Everything from 0.26 up needs eventCooldown at zero and no apparition within
        // the 48 box; otherwise it falls to the random burst at the end.
        float pick = random.nextFloat();
        if (pick < 0.12F) {
            startSoundBurst(player, state, random, false);
        } else if (pick < 0.20F) {
            startSoundBurst(player, state, random, true);
        } else if (pick < 0.26F) {
            level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.AMBIENT, 0.9F, 0.85F + random.nextFloat() * 0.2F);
        } else if (state.eventCooldown <= 0 && noApparitionNearby(level, player)) {
            // Each band from 0.26 to 0.92 is one sighting. A spawn that reports failure turns into
            // a sound burst instead. Staring, wall miner and behind-you return nothing, so they
            // set the cooldown without a success check.
            if (pick < 0.34F) {
                spawnStaring(level, player, random);
                state.eventCooldown = 600 + random.nextInt(600);
            } else if (pick < 0.42F) {
                spawnWallMiner(level, player, random);
                state.eventCooldown = 600 + random.nextInt(600);
            } else if (pick < 0.49F) {
                somethingBehindYou(level, player, random);
                state.eventCooldown = 600 + random.nextInt(600);
            } else if (pick < 0.57F) {
                // Crossing: a stalker walks across the player's view.
                if (spawnCrossingPath(level, player, random)) {
                    state.eventCooldown = 400 + random.nextInt(400);
                } else {
                    startSoundBurst(player, state, random, false); // no room to cross: just sounds
                }
            } else if (pick < 0.64F) {
                // Doorway silhouette: a stalker standing in a nearby door you can see.
                if (!state.underground && spawnDoorwaySilhouette(level, player, random)) {
                    state.eventCooldown = 600 + random.nextInt(600);
                } else {
                    startSoundBurst(player, state, random, false); // no door in sight, or underground
                }
            } else if (pick < 0.71F) {
                // High-ledge watcher: only somewhere it can be seen.
                if (spawnLedgeWatcher(level, player, random)) {
                    state.eventCooldown = 600 + random.nextInt(600);
                } else {
                    startSoundBurst(player, state, random, true);
                }
            } else if (pick < 0.78F) {
                // Peeper: close by, hidden from the player's line of sight.
                if (!state.underground && state.house > 30.0F && spawnPeeper(level, player, random)) {
                    state.eventCooldown = 600 + random.nextInt(600);
                } else {
                    startSoundBurst(player, state, random, false);
                }
            } else if (pick < 0.85F) {
                // Window watcher: outside the nearest glass. Needs glass nearby.
                if (level.isNight() && spawnWindowWatcher(level, player, random)) {
                    state.eventCooldown = 600 + random.nextInt(600);
                } else {
                    startSoundBurst(player, state, random, false);
                }
            } else if (pick < 0.92F) {
                // Void stalker: appears far off at night.
                if (level.isNight() && spawnVoidStalker(level, player, random)) {
                    state.eventCooldown = 600 + random.nextInt(600);
                } else {
                    startSoundBurst(player, state, random, true);
                }
            } else if (!Config.ENABLE_INTENSE_SCARES.get()) {
                startSoundBurst(player, state, random, random.nextBoolean());
            } else if (aggression > 0.7F && random.nextBoolean() && spawnGallery(level, player, random)) {
                // Gallery: a ring of stalkers around the player
                state.eventCooldown = 1200 + random.nextInt(1200);
            } else {
                jumpscare(level, player);
                state.eventCooldown = 1200 + random.nextInt(1200);
            }
        } else {
            startSoundBurst(player, state, random, random.nextBoolean());
        }
    }

    /**
     * True only when none of the three apparition types is inside the player's box grown by 48.
     * Mimics, mourners, crawlers, echoes and tall ones are not counted.
     */
    private static boolean noApparitionNearby(ServerLevel level, ServerPlayer player) {
        return level.getEntitiesOfClass(StalkerEntity.class, player.getBoundingBox().inflate(48.0)).isEmpty()
            && level.getEntitiesOfClass(WallMinerEntity.class, player.getBoundingBox().inflate(48.0)).isEmpty()
            && level.getEntitiesOfClass(VoidStalkerEntity.class, player.getBoundingBox().inflate(48.0)).isEmpty();
    }

    /** Kicks off an ambient placing/mining pattern near the player. */
    private static void startSoundBurst(ServerPlayer player, HauntState state, RandomSource random, boolean placing) {
        // Places the burst 8..16 blocks away on a random bearing and −2..2 vertically, for 6..11
        // beats. A new call overwrites any burst still playing.
        double angle = random.nextDouble() * Math.PI * 2.0;
        double dist = 8.0 + random.nextDouble() * 8.0;
        state.burstPos = player.blockPosition().offset((int) (Math.cos(angle) * dist), random.nextInt(5) - 2, (int) (Math.sin(angle) * dist));
        state.burstIsPlacing = placing;
        state.burstLeft = 6 + random.nextInt(6);
    }

    /** Plays one beat of any active placing/mining burst. */
    private static void tickSoundBurst(ServerLevel level, HauntState state) {
        // One beat per pass. Below y = 0 the deepslate sounds play, otherwise stone; each beat
        // pairs a work sound with a footstep at a spot nudged by up to one block.
        if (state.burstLeft <= 0 || state.burstPos == null) {
            return;
        }
        state.burstLeft--;
        RandomSource random = level.random;
        boolean deep = state.burstPos.getY() < 0;
        SoundEvent work = state.burstIsPlacing
            ? (deep ? SoundEvents.DEEPSLATE_PLACE : SoundEvents.STONE_PLACE)
            : (deep ? SoundEvents.DEEPSLATE_BREAK : SoundEvents.STONE_BREAK);
        SoundEvent steps = deep ? SoundEvents.DEEPSLATE_STEP : SoundEvents.STONE_STEP;
        // Move the origin a little each beat so it feels like someone at work.
        BlockPos jittered = state.burstPos.offset(random.nextInt(3) - 1, 0, random.nextInt(3) - 1);
        level.playSound(null, jittered, work, SoundSource.BLOCKS, 1.1F, 0.85F + random.nextFloat() * 0.2F);
        level.playSound(null, jittered, steps, SoundSource.BLOCKS, 0.9F, 0.8F + random.nextFloat() * 0.3F);
    }

    /**
     * The surprise toolbox: up to eight random picks among the small scares below. Returns true
     * when one fired.
     */
    private static boolean rollMiscEvent(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Each of the eight draws picks one of 26 cases at random, repeats allowed. Many cases
        // refuse when their conditions are missing, but seven of them (choir, underfloor knocks,
        // phantom touch, distant scream, cold spot, garbled voice, static burst) always fire.
        for (int attempt = 0; attempt < 8; attempt++) {
            boolean fired = switch (random.nextInt(26)) {
                case 0 -> miscSealed(level, player, state);
                case 1 -> miscBreathingWall(level, player, state, random);
                case 2 -> miscCeilingGift(level, player, state, random);
                case 3 -> miscDoppelStep(player, state);
                case 4 -> miscFalseOre(level, player, state, random);
                case 5 -> miscChoir(level, player, random);
                case 6 -> miscHearYou(level, player, state);
                case 7 -> miscBedShift(level, player, state, random);
                case 8 -> miscBaitChest(level, player, state, random);
                case 9 -> miscClimber(level, player, state, random);
                case 10 -> miscDripPanic(level, player, state, random);
                case 11 -> miscUnderFloor(level, player);
                case 12 -> miscPhantomTouch(level, player);
                case 13 -> miscPocketGift(player, state);
                case 14 -> miscDistantScream(level, player, random);
                case 15 -> miscYourGrave(level, player, state, random);
                case 16 -> miscWindowFlash(level, player, state, random);
                case 17 -> miscAverted(level, player, state);
                case 18 -> miscListen(level, player, state);
                case 19 -> miscPassedThrough(level, player, state, random);
                case 20 -> miscColdSpot(level, player, random);
                case 21 -> miscGarbledVoice(level, player, random);
                case 22 -> miscSecondKnock(level, player, random);
                case 23 -> miscUninvitedCandle(level, player, random);
                case 24 -> miscStaticBurst(level, player, random);
                default -> miscWatchingSign(level, player, random);
            };
            if (fired) {
                return true;
            }
        }
        return false;
    }

    /** Underground, the passage 4..7 blocks behind you is walled up with cobblestone. */
    private static boolean miscSealed(ServerLevel level, ServerPlayer player, HauntState state) {
        // Walks back 4..7 blocks along the reversed horizontal look and walls up the first spot
        // with two air blocks over non-air ground, two cobblestone high.
        if (!worldAlterationAllowed() || !state.underground) {
            return false;
        }
        Vec3 back = player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize().multiply(-1.0, 0.0, -1.0);
        for (int dist = 4; dist <= 7; dist++) {
            BlockPos lower = BlockPos.containing(player.position().add(back.scale(dist)));
            if (level.getBlockState(lower).isAir() && level.getBlockState(lower.above()).isAir()
                && !level.getBlockState(lower.below()).isAir()) {
                level.setBlock(lower, Blocks.COBBLESTONE.defaultBlockState(), 3);
                level.setBlock(lower.above(), Blocks.COBBLESTONE.defaultBlockState(), 3);
                level.playSound(null, lower, SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);
                return true;
            }
        }
        return false;
    }

    /** A nearby solid block throbs like breathing for a few seconds. */
    private static boolean miscBreathingWall(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Refuses while a breathing wall is still running. Otherwise it picks any non-air block
        // within ±3 horizontally and ±1 vertically, which can include the ground under the player.
        if (state.breathePos != null) {
            return false;
        }
        for (int attempt = 0; attempt < 8; attempt++) {
            BlockPos pos = player.blockPosition().offset(random.nextInt(7) - 3, random.nextInt(3) - 1, random.nextInt(7) - 3);
            if (!level.getBlockState(pos).isAir()) {
                state.breathePos = pos.immutable();
                state.breatheLeft = 5; // five throbs, one per second
                return true;
            }
        }
        return false;
    }

    /** The cave ceiling drops a bone or rotten flesh just ahead of you. */
    private static boolean miscCeilingGift(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Underground only. The drop point is three blocks ahead horizontally and three up and
        // must be air, so the item appears from the ceiling and falls.
        if (!state.underground) {
            return false;
        }
        Vec3 ahead = player.position().add(player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize().scale(3.0));
        BlockPos drop = BlockPos.containing(ahead).above(3);
        if (!level.getBlockState(drop).isAir()) {
            return false;
        }
        ItemEntity gift = new ItemEntity(level, drop.getX() + 0.5, drop.getY(), drop.getZ() + 0.5,
            new ItemStack(random.nextBoolean() ? Items.BONE : Items.ROTTEN_FLESH));
        gift.setDefaultPickUpDelay();
        level.addFreshEntity(gift);
        level.playSound(null, drop.above(), SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 0.5F, 0.7F);
        return true;
    }

    /** Footsteps follow a few blocks behind you. */
    private static boolean miscDoppelStep(ServerPlayer player, HauntState state) {
        // Refuses while steps are still playing; tickMiscOngoing plays them.
        if (state.echoStepsLeft > 0) {
            return false;
        }
        state.echoStepsLeft = 8; // eight steps, one per second
        return true;
    }

    /** A fake diamond ore appears nearby and turns back to stone once you come close. */
    private static boolean miscFalseOre(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Needs world alteration, the player underground and no false ore already placed, so each
        // player has at most one at a time.
        if (!worldAlterationAllowed() || !state.underground || state.falseOrePos != null) {
            return false;
        }
        for (int attempt = 0; attempt < 12; attempt++) {
            BlockPos pos = player.blockPosition().offset(random.nextInt(13) - 6, random.nextInt(5) - 2, random.nextInt(13) - 6);
            BlockState blockState = level.getBlockState(pos);
            // The neighbour on the side opposite the player's facing must be air, so the ore shows
            // an open face toward a player looking at it. Below y = 0 the deepslate variant is
            // used.
            if ((blockState.is(Blocks.STONE) || blockState.is(Blocks.DEEPSLATE))
                && level.getBlockState(pos.relative(player.getDirection().getOpposite())).isAir()) {
                level.setBlock(pos, pos.getY() < 0 ? Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState()
                    : Blocks.DIAMOND_ORE.defaultBlockState(), 3);
                state.falseOrePos = pos.immutable();
                state.falseOreTimer = -1; // armed: the first close approach starts a three-second countdown
                return true;
            }
        }
        return false;
    }

    /** Three whispers at different pitches from around the player. */
    private static boolean miscChoir(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Three whispers roughly 120° apart, each bearing nudged by up to one radian, three blocks
        // out, at fixed low, middle and high pitches.
        float[] pitches = {0.6F, 0.8F, 1.1F};
        for (int i = 0; i < 3; i++) {
            double angle = Math.PI * 2.0 * i / 3.0 + random.nextDouble();
            BlockPos at = player.blockPosition().offset((int) (Math.cos(angle) * 3.0), 0, (int) (Math.sin(angle) * 3.0));
            level.playSound(null, at, LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.8F, pitches[i]);
        }
        return true;
    }

    /** "It can hear you": moving more than 2.5 blocks in the next few seconds is punished. */
    private static boolean miscHearYou(ServerLevel level, ServerPlayer player, HauntState state) {
        // Refuses while a test is already running; tickMiscOngoing counts it down and judges the
        // player's movement.
        if (state.hearYouTicks > 0) {
            return false;
        }
        whisper(player, "It can hear you.", false);
        level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.6F, 0.55F);
        state.hearYouPos = player.blockPosition();
        state.hearYouTicks = 6; // six seconds to hold still
        return true;
    }

    /** A nearby bed slides one block sideways. */
    private static boolean miscBedShift(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Works from the foot half. A bed's facing points from foot to head, so head is the foot
        // moved along facing, and both halves shift one block to the same randomly chosen side.
        if (!worldAlterationAllowed() || !state.nearBed) {
            return false;
        }
        BlockPos center = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -2, -8), center.offset(8, 2, 8))) {
            BlockState foot = level.getBlockState(pos);
            if (!(foot.is(BlockTags.BEDS) && foot.getValue(BlockStateProperties.BED_PART) == BedPart.FOOT)) {
                continue;
            }
            Direction facing = foot.getValue(BlockStateProperties.HORIZONTAL_FACING);
            BlockPos head = pos.relative(facing);
            Direction side = random.nextBoolean() ? facing.getClockWise() : facing.getCounterClockWise();
            BlockPos footTarget = pos.relative(side);
            BlockPos headTarget = head.relative(side);
            // Needs both target cells free of blocks and a full solid block under the foot target.
            if (level.getBlockState(footTarget).isAir() && level.getBlockState(headTarget).isAir()
                && level.getBlockState(footTarget.below()).isSolidRender(level, footTarget.below())) {
                BlockState headState = level.getBlockState(head);
                // The old halves are cleared with the drop-suppressing flags 50, head first. The
                // foot and head states are then placed at their new cells with flags 18.
                level.setBlock(head, Blocks.AIR.defaultBlockState(), 50);
                level.setBlock(pos.immutable(), Blocks.AIR.defaultBlockState(), 50);
                level.setBlock(footTarget, foot, 18);
                level.setBlock(headTarget, headState, 18);
                return true;
            }
        }
        return false;
    }

    /** A chest appears nearby with a single poppy in it; opening it is noticed. */
    private static boolean miscBaitChest(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Needs world alteration, inBase and no bait chest already waiting. The chest goes 4..7
        // blocks away on standable ground.
        if (!worldAlterationAllowed() || !state.inBase || state.baitChestPos != null) {
            return false;
        }
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 4.0 + random.nextDouble() * 3.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            level.setBlock(ground, Blocks.CHEST.defaultBlockState(), 3);
            if (level.getBlockEntity(ground) instanceof Container chest) {
                // Slot 13 is the middle of a 27-slot chest: row 1, column 4, counting from zero.
                chest.setItem(13, new ItemStack(Items.POPPY));
            }
            // Stays set until onContainerOpen finds the player near it. If it is never opened, no
            // new bait chest can be placed until the state is dropped at logout.
            state.baitChestPos = ground;
            return true;
        }
        return false;
    }

    /** Ladder steps climbing up a nearby block, one rung at a time. */
    private static boolean miscClimber(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Refuses while a climb is running. The block must be non-air within ±2 at the player's
        // level, and tickMiscOngoing plays the rungs.
        if (state.climbTicks > 0) {
            return false;
        }
        for (int attempt = 0; attempt < 8; attempt++) {
            BlockPos pos = player.blockPosition().offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
            if (!level.getBlockState(pos).isAir()) {
                state.climbPos = pos.immutable();
                state.climbTicks = 4; // four rungs, one per second
                return true;
            }
        }
        return false;
    }

    /** A burst of dripping water all around, underground. */
    private static boolean miscDripPanic(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        if (!state.underground) {
            return false;
        }
        // Five drip sounds in the same tick, within ±4 horizontally and 0..2 blocks above the
        // feet.
        for (int i = 0; i < 5; i++) {
            BlockPos at = player.blockPosition().offset(random.nextInt(9) - 4, random.nextInt(3), random.nextInt(9) - 4);
            level.playSound(null, at, SoundEvents.POINTED_DRIPSTONE_DRIP_WATER, SoundSource.AMBIENT, 0.9F, 0.8F + random.nextFloat() * 0.4F);
        }
        return true;
    }

    /** Three knocks underfoot — the floor, not a door. */
    private static boolean miscUnderFloor(ServerLevel level, ServerPlayer player) {
        // Two blocks below the feet, so the knocks come from beneath the block the player stands
        // on; all three play in the same tick with slightly rising pitch.
        BlockPos below = player.blockPosition().below(2);
        for (int i = 0; i < 3; i++) {
            level.playSound(null, below, LordaNex.DOOR_KNOCK.get(), SoundSource.BLOCKS, 0.8F, 0.55F + i * 0.03F);
        }
        return true;
    }

    /** Invisible hands: the hurt flash and sound, with no attacker. */
    private static boolean miscPhantomTouch(ServerLevel level, ServerPlayer player) {
        // No damage source is involved, so health and armour are untouched; only the client effect
        // and the sound reach the player.
        level.broadcastEntityEvent(player, (byte) 2);
        level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    /** A poppy turns up in your inventory. */
    private static boolean miscPocketGift(ServerPlayer player, HauntState state) {
        if (!state.inBase) {
            return false;
        }
        // At base only. Inventory.add's result is returned, so a full inventory makes this case
        // fail and rollMiscEvent draws again.
        return player.getInventory().add(new ItemStack(Items.POPPY));
    }

    /** A scream from far out in the dark. */
    private static boolean miscDistantScream(ServerLevel level, ServerPlayer player, RandomSource random) {
        double angle = random.nextDouble() * Math.PI * 2.0;
        // 25 blocks out on a random bearing at the player's height, using the whisper sound at
        // volume 2 and pitch 1.9.
        BlockPos at = player.blockPosition().offset((int) (Math.cos(angle) * 25.0), 0, (int) (Math.sin(angle) * 25.0));
        level.playSound(null, at, LordaNex.WHISPER.get(), SoundSource.HOSTILE, 2.0F, 1.9F);
        return true;
    }

    /** A grave near home: coarse dirt, a sign with your name, and a poppy beside it. */
    private static boolean miscYourGrave(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Needs world alteration, the player above ground and at base. The sign spot, 5..9 blocks
        // away, must see the sky.
        if (!worldAlterationAllowed() || state.underground || !state.inBase) {
            return false;
        }
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 5.0 + random.nextDouble() * 4.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null || !level.canSeeSky(ground)) {
                continue;
            }
            // The block under the sign becomes coarse dirt. The poppy is tried on one random side
            // only, and skipped if that side isn't air over a full block.
            level.setBlock(ground.below(), Blocks.COARSE_DIRT.defaultBlockState(), 3);
            level.setBlockAndUpdate(ground, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, random.nextInt(16)));
            if (level.getBlockEntity(ground) instanceof SignBlockEntity sign) {
                sign.setText(sign.getFrontText().setMessage(1, Component.literal(player.getGameProfile().getName()).withStyle(ChatFormatting.GRAY)), true);
            }
            BlockPos flower = ground.relative(Direction.from2DDataValue(random.nextInt(4)));
            if (level.getBlockState(flower).isAir() && level.getBlockState(flower.below()).isSolidRender(level, flower.below())) {
                level.setBlock(flower, Blocks.POPPY.defaultBlockState(), 3);
            }
            return true;
        }
        return false;
    }

    /** For a moment, outside the nearest window, something stands where nothing was. */
    private static boolean miscWindowFlash(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Placement matches spawnWindowWatcher: 1.5 blocks past the glass centre along the line
        // from the player's eyes, then snapped to standable ground within eight blocks up or down.
        BlockPos glass = findNearbyGlass(level, player.blockPosition());
        if (glass == null) {
            return false;
        }
        // The far side of the glass from the player.
        Vec3 outward = Vec3.atCenterOf(glass).subtract(player.getEyePosition()).multiply(1.0, 0.0, 1.0).normalize();
        BlockPos outside = BlockPos.containing(Vec3.atCenterOf(glass).add(outward.scale(1.5)));
        BlockPos ground = findStandablePos(level, outside);
        if (ground == null) {
            return false;
        }
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return false;
        }
        stalker.configure(StalkerEntity.MODE_WINDOW, 12); // gone again after 12 ticks
        stalker.setBloody(state.anger >= BLOODY_ANGER);
        stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(stalker);
        return true;
    }

    /** Every animal nearby turns to face away from you. */
    private static boolean miscAverted(ServerLevel level, ServerPlayer player, HauntState state) {
        // Needs at least two animals inside the box grown by 14. Their AI stays on, unlike the
        // paranoia freeze.
        List<Animal> animals = level.getEntitiesOfClass(Animal.class, player.getBoundingBox().inflate(14.0));
        if (animals.size() < 2) {
            return false;
        }
        for (Animal animal : animals) {
            // Same yaw formula as tickAnimalParanoia, but from player to animal, so each ends up
            // facing directly away.
            float awayYaw = (float) (Mth.atan2(animal.getZ() - player.getZ(), animal.getX() - player.getX()) * 57.2957763671875) - 90.0F;
            animal.setYRot(awayYaw);
            animal.yBodyRot = awayYaw;
            animal.setYHeadRot(awayYaw);
        }
        level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.AMBIENT, 0.5F, 0.7F);
        return true;
    }

    /** "Listen." — and a few seconds later, a loud break right behind you. */
    private static boolean miscListen(ServerLevel level, ServerPlayer player, HauntState state) {
        // Refuses while a wait is running; tickMiscOngoing plays the break when listenTicks
        // reaches zero.
        if (state.listenTicks > 0) {
            return false;
        }
        whisper(player, "Listen.", false);
        state.listenTicks = 5; // the break lands 5 s after the word
        return true;
    }

    /** The nearest closed door opens and closes again two seconds later, as if something passed through. */
    private static boolean miscPassedThrough(ServerLevel level, ServerPlayer player, HauntState state, RandomSource random) {
        // Needs world alteration and no pass-through already running. Only the nearest door is
        // considered, so if that door is open the event refuses even when other doors are closed.
        if (!worldAlterationAllowed() || state.passDoorPos != null) {
            return false;
        }
        BlockPos door = findNearbyDoor(level, player.blockPosition());
        if (door == null) {
            return false;
        }
        BlockState doorState = level.getBlockState(door);
        if (!(doorState.getBlock() instanceof DoorBlock) || doorState.getValue(DoorBlock.OPEN)) {
            return false;
        }
        level.setBlock(door, doorState.setValue(DoorBlock.OPEN, true), 10);
        level.playSound(null, door, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 0.5F, 0.7F);
        state.passDoorPos = door;
        state.passDoorCloseIn = 2; // closes 2 s later
        return true;
    }

    /** Snowflakes around the player and a shimmer: a cold spot. */
    private static boolean miscColdSpot(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Twenty snowflake particles spread around the player's middle, plus the shimmer sound and
        // the action-bar line.
        level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 1.0, player.getZ(),
            20, 0.6, 0.8, 0.6, 0.01);
        level.playSound(null, player.blockPosition(), LordaNex.EERIE_SHIMMER.get(), SoundSource.AMBIENT, 0.4F, 1.3F);
        whisper(player, "It's cold here.", false);
        return true;
    }

    /** A fragment of a word in chat, with a high-pitched whisper. */
    private static boolean miscGarbledVoice(ServerLevel level, ServerPlayer player, RandomSource random) {
        // One of five fragments, sent to chat rather than the action bar, with a whisper pitched
        // 1.5..1.8.
        String[] pool = {"...run...", "...behind...", "...look...", "...help...", "...still..."};
        whisper(player, pool[random.nextInt(pool.length)], true);
        level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.8F, 1.5F + random.nextFloat() * 0.3F);
        return true;
    }

    /** Two knocks right where the player stands, when there is a door nearby. */
    private static boolean miscSecondKnock(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Needs a door within the search box, but the two knocks sound at the player's own
        // position, in the same tick.
        if (findNearbyDoor(level, player.blockPosition()) == null) {
            return false;
        }
        for (int i = 0; i < 2; i++) {
            level.playSound(null, player.blockPosition(), LordaNex.DOOR_KNOCK.get(), SoundSource.BLOCKS, 0.8F, 0.7F + i * 0.05F);
        }
        whisper(player, "The knock came from inside.", false);
        return true;
    }

    /** A lit candle appears on the first free spot nearby. */
    private static boolean miscUninvitedCandle(ServerLevel level, ServerPlayer player, RandomSource random) {
        if (!worldAlterationAllowed()) {
            return false;
        }
        BlockPos center = player.blockPosition();
        // Uses the first spot in scan order from the low corner of a 13×3×13 box that has air over
        // a full solid block, not a random one.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-6, -1, -6), center.offset(6, 1, 6))) {
            if (level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender(level, pos.below())) {
                level.setBlock(pos, Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true), 3);
                whisper(player, "Someone left a candle burning.", false);
                return true;
            }
        }
        return false;
    }

    /** Two high-pitched whispers at once, like static. */
    private static boolean miscStaticBurst(ServerLevel level, ServerPlayer player, RandomSource random) {
        level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.7F, 1.7F);
        level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.5F, 1.9F);
        return true;
    }

    /** A sign nearby that reads only "...". */
    private static boolean miscWatchingSign(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Six tries on a ring 3..7 blocks out. Like placeWarningSign, but silent, and the sign
        // reads "...".
        if (!worldAlterationAllowed()) {
            return false;
        }
        for (int attempt = 0; attempt < 6; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 3.0 + random.nextDouble() * 4.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            level.setBlockAndUpdate(ground, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, random.nextInt(16)));
            if (level.getBlockEntity(ground) instanceof SignBlockEntity sign) {
                sign.setText(sign.getFrontText().setMessage(1, Component.literal("...").withStyle(ChatFormatting.GRAY)), true);
            }
            return true;
        }
        return false;
    }

    /** Advances the misc scares that play out over several seconds. */
    private static void tickMiscOngoing(ServerLevel level, ServerPlayer player, HauntState state) {
        // Each block below moves one multi-step misc scare forward by one pass. The counters were
        // set by the misc methods above, and they are cleared here when a scare finishes.
        RandomSource random = level.random;
        // Breathing wall: one throb per pass from inside the block.
        if (state.breatheLeft > 0 && state.breathePos != null) {
            // Counts the five throbs down; the position is freed on the last one so a new
            // breathing wall may start.
            state.breatheLeft--;
            level.playSound(null, state.breathePos, LordaNex.BASS_THROB.get(), SoundSource.BLOCKS, 0.8F, 0.55F);
            if (state.breatheLeft == 0) {
                state.breathePos = null;
            }
        }
        // Doppel-step: footsteps 3.5 blocks behind you, in the sound of the block underneath.
        if (state.echoStepsLeft > 0) {
            state.echoStepsLeft--;
            // Worked out again on each step from the current look, so the steps stay behind the
            // player as they turn.
            Vec3 behind = player.position().subtract(player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize().scale(3.5));
            BlockPos under = BlockPos.containing(behind).below();
            // The step sound matches the block under that spot, so the steps sound like the same
            // floor the player is walking on.
            SoundType sound = level.getBlockState(under).getSoundType();
            level.playSound(null, behind.x, behind.y, behind.z, sound.getStepSound(), SoundSource.HOSTILE, 0.7F, 0.9F);
            level.playSound(null, behind.x, behind.y, behind.z, sound.getStepSound(), SoundSource.HOSTILE, 0.5F, 0.85F);
        }
        // False ore: once the player comes close, it turns back to stone three seconds later.
        if (state.falseOrePos != null) {
            BlockState ore = level.getBlockState(state.falseOrePos);
            if (!(ore.is(Blocks.DIAMOND_ORE) || ore.is(Blocks.DEEPSLATE_DIAMOND_ORE))) {
                state.falseOrePos = null; // already mined or replaced
            } else if (state.falseOreTimer < 0) {
                // Armed state: the countdown starts once the player is within √20, about 4.5
                // blocks, of the ore's centre.
                if (player.distanceToSqr(Vec3.atCenterOf(state.falseOrePos)) < 20.0) {
                    state.falseOreTimer = 3;
                }
            } else if (--state.falseOreTimer <= 0) {
                // Example: the timer is set to 3 on pass n; passes n+1 and n+2 leave 2 and 1, and
                // pass n+3 reaches zero and puts stone or deepslate back.
                level.setBlock(state.falseOrePos, state.falseOrePos.getY() < 0 ? Blocks.DEEPSLATE.defaultBlockState()
                    : Blocks.STONE.defaultBlockState(), 18);
                state.falseOrePos = null;
            }
        }
        // It can hear you: moving away is punished, holding still is spared.
        if (state.hearYouTicks > 0) {
            // Distance is measured from the centre of the block where the warning began; 6.25 is
            // 2.5 squared.
            if (state.hearYouPos != null && player.distanceToSqr(Vec3.atCenterOf(state.hearYouPos)) > 6.25) {
                state.hearYouTicks = 0; // you moved: it heard you
                state.hearYouPos = null;
                level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 3.0F, 0.5F);
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, false));
            } else if (--state.hearYouTicks == 0) {
                // Holding still until the count runs out ends the test with "It lost you."
                state.hearYouPos = null;
                whisper(player, "It lost you.", false);
            }
        }
        // Climber: one rung higher per pass.
        if (state.climbTicks > 0 && state.climbPos != null) {
            // height runs 0, 1, 2, 3 as climbTicks falls from 4 to 1, so the rungs rise from the
            // chosen block upward.
            int height = 4 - state.climbTicks;
            level.playSound(null, state.climbPos.above(height), SoundEvents.LADDER_STEP, SoundSource.HOSTILE, 0.9F, 0.8F + random.nextFloat() * 0.2F);
            if (--state.climbTicks == 0) {
                state.climbPos = null;
            }
        }
        // Listen: when the wait runs out, a loud break two blocks behind you.
        if (state.listenTicks > 0 && --state.listenTicks == 0) {
            Vec3 behind = player.position().subtract(player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize().scale(2.0));
            level.playSound(null, behind.x, behind.y + 1.0, behind.z, SoundEvents.DEEPSLATE_BREAK, SoundSource.BLOCKS, 1.6F, 0.7F);
        }
        // Passed through: the door closes again if it is still open.
        if (state.passDoorCloseIn > 0 && --state.passDoorCloseIn == 0 && state.passDoorPos != null) {
            BlockState doorState = level.getBlockState(state.passDoorPos);
            // Closes the door only if it is still a door and still open, so a player who already
            // shut it hears nothing.
            if (doorState.getBlock() instanceof DoorBlock && doorState.getValue(DoorBlock.OPEN)) {
                level.setBlock(state.passDoorPos, doorState.setValue(DoorBlock.OPEN, false), 10);
                level.playSound(null, state.passDoorPos, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 0.5F, 0.65F);
            }
            state.passDoorPos = null;
        }
    }

    /** Opening the bait chest is noticed. */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Uses get, not stateOf, so opening containers never creates state. Any container menu
        // opened while the player stands within three blocks of the bait counts (9 is 3 squared),
        // not only the bait chest itself.
        HauntState state = STATES.get(player.getUUID());
        if (state == null || state.baitChestPos == null
            || player.distanceToSqr(Vec3.atCenterOf(state.baitChestPos)) > 9.0) {
            return;
        }
        // Cleared first, so the remark is made once and a later bait chest becomes possible.
        state.baitChestPos = null;
        whisper(player, "It watched you open it.", false);
        player.serverLevel().playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.9F, 0.7F);
    }

    /** A pumpkin-headed armor stand ahead of the player, facing them, with redstone torches beside it. */
    private static boolean spawnEffigy(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Eight tries 12..18 blocks ahead along the horizontal look, shifted up to four blocks
        // sideways along the perpendicular.
        Vec3 look = player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize();
        for (int attempt = 0; attempt < 8; attempt++) {
            double dist = 12.0 + random.nextDouble() * 6.0;
            double sway = (random.nextDouble() - 0.5) * 8.0;
            Vec3 side = new Vec3(-look.z, 0.0, look.x).scale(sway);
            BlockPos target = BlockPos.containing(player.position().add(look.scale(dist)).add(side));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            ArmorStand effigy = new ArmorStand(level, ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5);
            // Yaw from the effigy toward the player, converted as in tickAnimalParanoia, so the
            // pumpkin faces them.
            float yaw = (float) (Mth.atan2(player.getZ() - ground.getZ(), player.getX() - ground.getX()) * 57.2957763671875) - 90.0F;
            effigy.setYRot(yaw);
            effigy.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CARVED_PUMPKIN));
            level.addFreshEntity(effigy);
            // Horizontal directions come in the order north, east, south, west. Example with all
            // four sides free: torches go north, east and south, and the loop stops before west.
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos torchPos = ground.relative(dir);
                if (level.getBlockState(torchPos).isAir() && level.getBlockState(torchPos.below())
                    .isSolidRender(level, torchPos.below())) {
                    level.setBlock(torchPos, Blocks.REDSTONE_TORCH.defaultBlockState(), 3);
                    if (dir != Direction.NORTH && dir != Direction.EAST) {
                        break; // stop after a torch on the south or west side
                    }
                }
            }
            return true;
        }
        return false;
    }

    /** A mourner a short way off. */
    private static boolean spawnMourner(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 9..15 blocks out on standable ground; the mourner starts facing yaw 0.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 9.0 + random.nextDouble() * 6.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            MournerEntity mourner = LordaNex.MOURNER.get().create(level);
            if (mourner == null) {
                return false;
            }
            mourner.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(mourner);
            return true;
        }
        return false;
    }

    /** One dark-gray title line, shown only briefly; sometimes it is the player's own name. */
    private static void flashTitle(ServerPlayer player, RandomSource random) {
        // Five entries, one of them the player's own name in upper case, so the name appears about
        // one flash in five.
        String[] pool = {"BEHIND YOU", "GET OUT", "IT SEES YOU", "STOP DIGGING",
            player.getGameProfile().getName().toUpperCase(Locale.ROOT)};
        String text = pool[random.nextInt(pool.length)];
        // No fade in, brief hold, short fade out.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(0, 7, 10));
        // An empty subtitle goes first, so no subtitle left from an earlier title appears under
        // this one.
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.empty()));
        player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(text).withStyle(ChatFormatting.DARK_GRAY)));
    }

    /** A small house built somewhere far off, with a sign reading "almost ready". */
    static boolean buildOtherHouse(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 35..55 blocks away, at sites that must see the sky. Called on the morning edge
        // in tickNightfall and by the otherhouse command.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 35.0 + random.nextDouble() * 20.0; // far enough that you must travel to see it
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null || !level.canSeeSky(ground)) {
                continue;
            }
            // 5x5 cottage: cobblestone floor and walls, plank roof, a door, a window, one soul torch, a sign.
            BlockPos origin = new BlockPos(ground.getX() - 2, ground.getY() - 1, ground.getZ() - 2);
            for (int dx = 0; dx < 5; dx++) {
                for (int dz = 0; dz < 5; dz++) {
                    level.setBlock(origin.offset(dx, 0, dz), Blocks.COBBLESTONE.defaultBlockState(), 3);
                    level.setBlock(origin.offset(dx, 4, dz), Blocks.OAK_PLANKS.defaultBlockState(), 3);
                }
            }
            // Layers 1..3 put cobblestone on the 16 edge cells and air in the 3×3 interior, which
            // clears anything already there. Layer 4, set above, is the plank roof.
            for (int dy = 1; dy <= 3; dy++) {
                for (int dx = 0; dx < 5; dx++) {
                    for (int dz = 0; dz < 5; dz++) {
                        boolean edge = dx == 0 || dx == 4 || dz == 0 || dz == 4;
                        level.setBlock(origin.offset(dx, dy, dz), edge ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
            // Door in the north wall at dz 0, lower half then upper half, facing south; the glass
            // block sits opposite in the south wall at the same height as the upper door half.
            level.setBlock(origin.offset(2, 1, 0), Blocks.OAK_DOOR.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH), 3);
            level.setBlock(origin.offset(2, 2, 0), Blocks.OAK_DOOR.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH).setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
            level.setBlock(origin.offset(2, 2, 4), Blocks.GLASS.defaultBlockState(), 3);
            level.setBlock(origin.offset(1, 1, 3), Blocks.SOUL_TORCH.defaultBlockState(), 3);
            // The sign stands inside, one cell east of the centre, at a fixed rotation of 12
            // rather than a random one.
            BlockPos signPos = origin.offset(3, 1, 2);
            level.setBlockAndUpdate(signPos, Blocks.OAK_SIGN.defaultBlockState().setValue(BlockStateProperties.ROTATION_16, 12));
            if (level.getBlockEntity(signPos) instanceof SignBlockEntity sign) {
                sign.setText(sign.getFrontText().setMessage(1, Component.literal("almost ready").withStyle(ChatFormatting.GRAY)), true);
            }
            whisper(player, "Something was built in the night.", true);
            return true;
        }
        return false;
    }

    /** A small hollow room below the broken block, with a chest holding a name tag reading "run". */
    static void buildBuriedRoom(ServerLevel level, BlockPos broken) {
        // The room is the 3×3×3 cube centred three blocks below the broken block. Its ceiling row
        // is two blocks down, leaving a single block between the broken spot and the room.
        BlockPos center = broken.below(3);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    level.setBlock(center.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        RandomSource random = level.random;
        // Three tries at veins on random cells of the cube's bottom layer. A repeat lands on a
        // cell that is no longer air and is skipped.
        for (int i = 0; i < 3; i++) {
            BlockPos vein = center.offset(random.nextInt(3) - 1, -1, random.nextInt(3) - 1);
            if (level.getBlockState(vein).isAir()) {
                level.setBlock(vein, Blocks.SCULK_VEIN.defaultBlockState().setValue(MultifaceBlock.getFaceProperty(Direction.DOWN), true), 3);
            }
        }
        level.setBlock(center.offset(-1, -1, -1), Blocks.SOUL_TORCH.defaultBlockState(), 3);
        // The chest takes the centre of the bottom layer, replacing any vein placed there.
        BlockPos chestPos = center.below();
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), 3);
        if (level.getBlockEntity(chestPos) instanceof Container chest) {
            ItemStack tag = new ItemStack(Items.NAME_TAG);
            tag.set(DataComponents.CUSTOM_NAME, Component.literal("run"));
            // Slots 4, 13 and 22 are the middle column of a chest's three rows, so the three items
            // line up vertically.
            chest.setItem(13, tag);
            chest.setItem(4, new ItemStack(Items.BONE));
            chest.setItem(22, new ItemStack(Items.POPPY));
        }
        level.playSound(null, center, LordaNex.EERIE_SHIMMER.get(), SoundSource.BLOCKS, 0.9F, 0.7F);
    }

    private static boolean spawnCrawler(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 9..14 blocks out. It returns whether anything spawned, so the caller sets
        // eventCooldown only on success.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 9.0 + random.nextDouble() * 5.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            CrawlerEntity crawler = LordaNex.CRAWLER.get().create(level);
            if (crawler == null) {
                return false;
            }
            crawler.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(crawler);
            return true;
        }
        return false;
    }

    /** The tall one, far ahead of the player under open sky. */
    private static boolean spawnTallOne(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Eight tries 40..55 blocks ahead, up to six blocks to either side, on spots that see the
        // sky.
        Vec3 look = player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize();
        for (int attempt = 0; attempt < 8; attempt++) {
            double dist = 40.0 + random.nextDouble() * 15.0;
            double sway = (random.nextDouble() - 0.5) * 12.0;
            Vec3 side = new Vec3(-look.z, 0.0, look.x).scale(sway);
            BlockPos target = BlockPos.containing(player.position().add(look.scale(dist)).add(side));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null || !level.canSeeSky(ground)) {
                continue;
            }
            TallOneEntity tall = LordaNex.TALL_ONE.get().create(level);
            if (tall == null) {
                return false;
            }
            tall.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(tall);
            return true;
        }
        return false;
    }

    /** An echo bearing the player's own name, with a fake "joined the game" message. */
    private static boolean spawnEcho(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 25..35 blocks out with a random facing. The fake join line goes only to this
        // player.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 25.0 + random.nextDouble() * 10.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            EchoEntity echo = LordaNex.ECHO.get().create(level);
            if (echo == null) {
                return false;
            }
            // The name is always visible, not only when the entity is looked at.
            echo.setCustomName(Component.literal(player.getGameProfile().getName()));
            echo.setCustomNameVisible(true);
            echo.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            level.addFreshEntity(echo);
            // The vanilla yellow "joined the game" line, with the player's own name.
            player.sendSystemMessage(Component.translatable("multiplayer.player.joined",
                Component.literal(player.getGameProfile().getName())).withStyle(ChatFormatting.YELLOW));
            return true;
        }
        return false;
    }

    /**
     * The gallery: several short-lived stalkers spread in a ring around the player.
     */
    private static boolean spawnGallery(ServerLevel level, ServerPlayer player, RandomSource random) {
        // 4..6 stalkers on evenly spaced bearings, each nudged by up to ±0.25 radians, 10..16
        // blocks out. Example: a count of 5 puts them about 72° apart.
        int count = 4 + random.nextInt(3);
        int spawned = 0;
        boolean bloody = stateOf(player).anger >= BLOODY_ANGER;
        for (int i = 0; i < count; i++) {
            double angle = (Math.PI * 2.0 * i / count) + (random.nextDouble() - 0.5) * 0.5;
            double dist = 10.0 + random.nextDouble() * 6.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                // A failed create stops the loop. Bearings without standable ground are skipped,
                // so fewer than count may appear.
                break;
            }
            stalker.configure(StalkerEntity.MODE_STARING, 60); // 3 s
            stalker.setBloody(bloody);
            stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(stalker);
            spawned++;
        }
        // The impact sound needs at least three stalkers, but one or two still count as success.
        // Zero is a failure, and rollForEvent then falls back to a jumpscare.
        if (spawned >= 3) {
            level.playSound(null, player.blockPosition(), LordaNex.LOW_IMPACT.get(), SoundSource.HOSTILE, 0.9F, 0.7F);
            return true;
        }
        return spawned > 0;
    }

    /** Rain watcher: a stalker standing under open sky some way off, for over a minute. */
    private static boolean spawnRainWatcher(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 20..28 blocks out; only spots that see the sky qualify.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 20.0 + random.nextDouble() * 8.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null || !level.canSeeSky(ground)) {
                continue; // it has to stand in the rain
            }
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                return false;
            }
            stalker.configure(StalkerEntity.MODE_STARING, 1500); // 75 s
            stalker.setBloody(stateOf(player).anger >= BLOODY_ANGER);
            stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(stalker);
            return true;
        }
        return false;
    }

    /** Two occupied hotbar slots (not the selected one) swap. */
    private static void shuffleHotbar(ServerPlayer player, RandomSource random) {
        // The selected slot is left out, so the held item never moves. a is removed before b is
        // drawn, so the two slots always differ; with fewer than two other occupied slots nothing
        // happens.
        List<Integer> occupied = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (i != player.getInventory().selected && !player.getInventory().getItem(i).isEmpty()) {
                occupied.add(i);
            }
        }
        if (occupied.size() < 2) {
            return;
        }
        int a = occupied.remove(random.nextInt(occupied.size()));
        int b = occupied.get(random.nextInt(occupied.size()));
        ItemStack tmp = player.getInventory().getItem(a);
        player.getInventory().setItem(a, player.getInventory().getItem(b));
        player.getInventory().setItem(b, tmp);
    }

    /** A stalker staring from 15..24 blocks away. */
    private static void spawnStaring(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 15..24 blocks out. Nothing is returned, so callers can't tell whether a
        // stalker appeared.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 15.0 + random.nextDouble() * 9.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                return;
            }
            stalker.configure(StalkerEntity.MODE_STARING, 300); // 15 s
            stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            // Runs finalizeSpawn with the EVENT spawn type and the local difficulty before the
            // stalker is added to the level.
            stalker.finalizeSpawn(level, level.getCurrentDifficultyAt(ground), MobSpawnType.EVENT, null);
            level.addFreshEntity(stalker);
            return;
        }
    }

    /**
     * A stalker that walks across the player's view: it starts to one side of a point ahead of
     * the player and crosses to the mirrored point on the other side. Its lifetime covers the
     * walk plus two seconds.
     */
    private static boolean spawnCrossingPath(ServerLevel level, ServerPlayer player, RandomSource random) {
        Vec3 look = player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize();
        // normalize gives the zero vector when the horizontal part is tiny, and this check catches
        // that case before the perpendicular is built from it.
        if (look.lengthSqr() < 1.0E-4) {
            return false; // looking straight up or down: there is no ahead to cross
        }
        // Rotating the horizontal look by 90° gives the sideways axis. Both ends sit 6..10 blocks
        // to either side of a point 14..22 blocks ahead, and the direction of the walk is a coin
        // flip.
        Vec3 perp = new Vec3(-look.z, 0.0, look.x);
        for (int attempt = 0; attempt < 8; attempt++) {
            double aheadDist = 14.0 + random.nextDouble() * 8.0;
            double halfSpan = 6.0 + random.nextDouble() * 4.0;
            Vec3 center = player.position().add(look.scale(aheadDist));
            boolean leftToRight = random.nextBoolean();
            Vec3 fromSide = leftToRight ? perp.scale(-halfSpan) : perp.scale(halfSpan);
            Vec3 toSide = leftToRight ? perp.scale(halfSpan) : perp.scale(-halfSpan);
            BlockPos startGround = findStandablePos(level, BlockPos.containing(center.add(fromSide)));
            BlockPos endGround = findStandablePos(level, BlockPos.containing(center.add(toSide)));
            if (startGround == null || endGround == null) {
                continue;
            }
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                return false;
            }
            double travelBlocks = Math.sqrt(startGround.distSqr(endGround));
            double speed = 0.15; // blocks per tick
            // Example: ends 16 blocks apart take 16 / 0.15 ≈ 106 ticks to walk, so lifeTicks is
            // 146.
            int lifeTicks = (int) (travelBlocks / speed) + 40; // walk time + two seconds at the far side
            stalker.configure(StalkerEntity.MODE_CROSSING, lifeTicks);
            stalker.setBloody(stateOf(player).anger >= BLOODY_ANGER);
            stalker.moveTo(startGround.getX() + 0.5, startGround.getY(), startGround.getZ() + 0.5, 0.0F, 0.0F);
            stalker.crossTo(Vec3.atCenterOf(endGround), speed);
            level.addFreshEntity(stalker);
            return true;
        }
        return false;
    }

    /**
     * A stalker standing in the nearest door, if it is within 12 blocks and nothing blocks the
     * line from the player's eyes to it.
     */
    private static boolean spawnDoorwaySilhouette(ServerLevel level, ServerPlayer player, RandomSource random) {
        BlockPos door = findNearbyDoor(level, player.blockPosition());
        // 144 is 12 squared. Beyond that distance, or with no door in the search box, no
        // silhouette appears.
        if (door == null || player.distanceToSqr(Vec3.atCenterOf(door)) > 144.0) {
            return false;
        }
        // The ray ends 1.6 blocks above the lower door half, about where a standing figure's eyes
        // would be.
        Vec3 doorEye = new Vec3(door.getX() + 0.5, door.getY() + 1.6, door.getZ() + 0.5);
        HitResult hit = level.clip(new ClipContext(player.getEyePosition(), doorEye,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Any block collision along the ray counts as blocked, fluids are ignored.
        if (hit.getType() != HitResult.Type.MISS) {
            return false; // a wall stands between you and the door
        }
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return false;
        }
        stalker.configure(StalkerEntity.MODE_STARING, 400);
        stalker.setBloody(stateOf(player).anger >= BLOODY_ANGER);
        stalker.moveTo(door.getX() + 0.5, door.getY(), door.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(stalker);
        return true;
    }

    /**
     * Watcher on a high ledge: in a column around the player, the highest standable spot 3..10
     * blocks above them, used only if the player has a clear line of sight to it.
     */
    private static boolean spawnLedgeWatcher(ServerLevel level, ServerPlayer player, RandomSource random) {
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 8.0 + random.nextDouble() * 8.0;
            int x = player.getBlockX() + (int) (Math.cos(angle) * dist);
            int z = player.getBlockZ() + (int) (Math.sin(angle) * dist);
            // Going from ten blocks above down to three, the first cell with a full block below
            // and two free cells is the candidate. Only that highest spot in the column is tested
            // for sight.
            for (int dy = 10; dy >= 3; dy--) { // top down
                BlockPos pos = new BlockPos(x, player.getBlockY() + dy, z);
                if (!level.getBlockState(pos.below()).isSolidRender(level, pos.below())
                    || !level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) {
                    continue;
                }
                Vec3 eye = new Vec3(x + 0.5, pos.getY() + 1.6, z + 0.5); // the watcher's eye height
                HitResult hit = level.clip(new ClipContext(player.getEyePosition(), eye,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                if (hit.getType() == HitResult.Type.MISS) {
                    StalkerEntity stalker = LordaNex.STALKER.get().create(level);
                    if (stalker == null) {
                        return false;
                    }
                    stalker.configure(StalkerEntity.MODE_STARING, 300);
                    stalker.setBloody(stateOf(player).anger >= BLOODY_ANGER);
                    stalker.moveTo(x + 0.5, pos.getY(), z + 0.5, 0.0F, 0.0F);
                    level.addFreshEntity(stalker);
                    return true;
                }
                break; // the top spot is hidden from view: try another column
            }
        }
        return false;
    }

    /** A void stalker 18..28 blocks away, living for a minute. */
    private static boolean spawnVoidStalker(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 18..28 blocks out on standable ground; rollForEvent calls it only at night.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 18.0 + random.nextDouble() * 10.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            VoidStalkerEntity voidStalker = LordaNex.VOID_STALKER.get().create(level);
            if (voidStalker == null) {
                return false;
            }
            voidStalker.setLife(1200);
            voidStalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(voidStalker);
            return true;
        }
        return false;
    }

    /** A wall miner placed inside a solid block a few blocks from the player. */
    private static void spawnWallMiner(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Ten tries 5..9 blocks out and −1..1 vertically. The spot must itself be a full solid
        // block, and the miner is placed at that block's bottom centre.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 5.0 + random.nextDouble() * 4.0;
            BlockPos pos = player.blockPosition().offset((int) (Math.cos(angle) * dist), random.nextInt(3) - 1, (int) (Math.sin(angle) * dist));
            if (!level.getBlockState(pos).isSolidRender(level, pos)) {
                continue;
            }
            WallMinerEntity miner = LordaNex.WALL_MINER.get().create(level);
            if (miner == null) {
                return;
            }
            miner.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(miner);
            return;
        }
    }

    /** A stalker 3.5 blocks behind the player, facing their back. */
    private static void somethingBehindYou(ServerLevel level, ServerPlayer player, RandomSource random) {
        // No ground check: the stalker goes 3.5 blocks behind along the horizontal look, 0.2 above
        // the player's feet. Its yaw equals the player's, so it faces the same way they do, toward
        // their back.
        Vec3 look = player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize();
        Vec3 behind = player.position().subtract(look.scale(3.5));
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return;
        }
        stalker.configure(StalkerEntity.MODE_CREEP, 200);
        stalker.moveTo(behind.x, player.getY() + 0.2, behind.z, player.getYRot(), 0.0F);
        level.addFreshEntity(stalker);
        whisper(player, "Something is behind you.", true);
        level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 1.0F, 0.9F);
    }

    /** Nearest glass block around the player, or null. */
    private static BlockPos findNearbyGlass(ServerLevel level, BlockPos center) {
        // Nearest match by squared distance in a 17×5×17 box reaching from one below to three
        // above center; what counts as glass is decided by LordaNex.isGlass.
        BlockPos glass = null;
        double best = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -1, -8), center.offset(8, 3, 8))) {
            if (LordaNex.isGlass(level.getBlockState(pos))) {
                double d = pos.distSqr(center);
                if (d < best) {
                    best = d;
                    glass = pos.immutable();
                }
            }
        }
        return glass;
    }

    /** Window watcher: a long-lived stalker just outside the nearest glass, watching it. */
    private static boolean spawnWindowWatcher(ServerLevel level, ServerPlayer player, RandomSource random) {
        BlockPos glass = findNearbyGlass(level, player.blockPosition());
        if (glass == null) {
            return false;
        }
        // The far side of the glass from the player.
        Vec3 outward = Vec3.atCenterOf(glass).subtract(player.getEyePosition()).multiply(1.0, 0.0, 1.0).normalize();
        // Example: glass straight east of the eyes gives outward (1, 0, 0); the centre plus 1.5
        // lands two cells east of the glass, which is then snapped to standable ground.
        BlockPos outside = BlockPos.containing(Vec3.atCenterOf(glass).add(outward.scale(1.5)));
        BlockPos ground = findStandablePos(level, outside);
        if (ground == null) {
            return false;
        }
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return false;
        }
        stalker.configure(StalkerEntity.MODE_WATCHER, 12000); // a long vigil on the other side of your panes
        stalker.watchGlass(glass);
        stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(stalker);
        return true;
    }

    /** A peeper a few blocks off, somewhere the player's line of sight is blocked. */
    private static boolean spawnPeeper(ServerLevel level, ServerPlayer player, RandomSource random) {
        // Twelve tries 3.5..7 blocks out. A spot the player can see is rejected, so the peeper
        // appears only behind cover.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 3.5 + random.nextDouble() * 3.5;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            // Only where something blocks the line from the player's eyes to the spot.
            Vec3 eye = player.getEyePosition();
            Vec3 spotEye = new Vec3(ground.getX() + 0.5, ground.getY() + 1.6, ground.getZ() + 0.5);
            HitResult peek = level.clip(new ClipContext(eye, spotEye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (peek.getType() == HitResult.Type.MISS) {
                continue;
            }
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                return false;
            }
            stalker.configure(StalkerEntity.MODE_PEEPER, 1200);
            stalker.setBloody(stateOf(player).anger >= BLOODY_ANGER);
            stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(stalker);
            return true;
        }
        return false;
    }

    /** The nearest spot with solid ground and two free blocks: scans up to 8 blocks up and down. */
    private static BlockPos findStandablePos(ServerLevel level, BlockPos target) {
        // dy runs 0, 1, −1, 2, −2, …, 8, −8, so the spot closest in height wins and ties go
        // upward. A spot needs a full solid block below and two air blocks; after 17 heights
        // without one, null is returned.
        for (int dy = 0; dy <= 8; dy = dy > 0 ? -dy : -dy + 1) {
            BlockPos pos = target.above(dy);
            if (level.getBlockState(pos.below()).isSolidRender(level, pos.below())
                && level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()) {
                return pos;
            }
        }
        return null;
    }

    /** A single stalker spawned almost on top of the player, with a loud sound and heartbeat. */
    private static void jumpscare(ServerLevel level, ServerPlayer player) {
        // The look is scaled before its vertical part is dropped, so the distance shrinks when
        // looking up or down; at 60° pitch the stalker is 0.75 blocks ahead. Yaw + 180 turns it to
        // face the player.
        Vec3 spot = player.position().add(player.getLookAngle().scale(1.5).multiply(1.0, 0.0, 1.0));
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return;
        }
        stalker.configure(StalkerEntity.MODE_JUMPSCARE, 20); // gone after one second
        stalker.moveTo(spot.x, player.getY(), spot.z, player.getYRot() + 180.0F, 0.0F);
        level.addFreshEntity(stalker);
        level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 4.0F, 0.5F);
        level.playSound(null, player.blockPosition(), LordaNex.HEARTBEAT.get(), SoundSource.HOSTILE, 1.5F, 1.1F);
    }

    /**
     * Not an event subscriber; it runs only when other code calls it. It creates state if needed.
     */
    public static void onInventoryOpened(ServerPlayer player) {
        HauntState state = stateOf(player);
        if (state.invScareCooldown > 0) {
            return;
        }
        ServerLevel level = player.serverLevel();
        RandomSource random = level.random;
        float aggression = aggressionOf(state);
        
        // Chance of 3% plus 10% of aggression, not scaled by intensity; aggression 0.5 gives 8%.
        if (random.nextFloat() >= 0.03F + (aggression * 0.1F)) {
            return;
        }

        // The stalker goes 1.6 blocks to the player's left or right. Its facing comes from a
        // second, separate coin flip.
        Vec3 side = Vec3.directionFromRotation(0.0F, player.getYRot() + (random.nextBoolean() ? 90.0F : -90.0F)).scale(1.6);
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return;
        }
        stalker.configure(StalkerEntity.MODE_STARING, 60);
        stalker.moveTo(player.getX() + side.x, player.getY(), player.getZ() + side.z, player.getYRot() + (random.nextBoolean() ? 90.0F : -90.0F), 0.0F);
        level.addFreshEntity(stalker);
        
        // The cooldown is set only after a stalker has been added.
        state.invScareCooldown = 2400 + random.nextInt(2400);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Uses get, so breaking blocks never creates state; both scares below need state already
        // built by the player's ticks.
        HauntState state = STATES.get(player.getUUID());
        if (state == null) {
            return;
        }
        // Breaking blocks below y=0 under tension can open a buried room underneath.
        if (worldAlterationAllowed() && event.getPos().getY() < 0 && state.tension > 50.0F
            && state.buriedRoomCooldown <= 0 && level.random.nextFloat() < 0.02F) {
            // Example: at tension 60 below y = 0, about one break in fifty opens a room, and then
            // none for 24000 ticks.
            buildBuriedRoom(level, event.getPos());
            state.buriedRoomCooldown = 24000;
            return; // no ambush on top of the room
        }
        if (state.ambushCooldown > 0) {
            return;
        }
        float aggression = aggressionOf(state);
        // Example: aggression 0.6 gives 0.054, a 5.4% chance per broken block; below 0.05
        // aggression there is no chance at all.
        if (aggression < 0.05F || level.random.nextFloat() > aggression * 0.09F) {
            return;
        }
        // One block beyond the broken block in the player's facing direction, turned with yaw +
        // 180 to face them.
        BlockPos spawnPos = event.getPos().relative(player.getDirection());
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return;
        }
        stalker.configure(StalkerEntity.MODE_AMBUSH, 200);
        stalker.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, player.getYRot() + 180.0F, 0.0F);
        level.addFreshEntity(stalker);
        state.ambushCooldown = 1200 + level.random.nextInt(1200);
    }

    /** Moves the player into the Hollow, remembering where to return them. False if that isn't possible. */
    static boolean enterHollow(ServerLevel level, ServerPlayer player, HauntState state) {
        // Refuses when the player is already in the Hollow or when the server has no such level.
        if (player.level().dimension() == LordaNex.HOLLOW) {
            return false;
        }
        ServerLevel hollow = level.getServer().getLevel(LordaNex.HOLLOW);
        if (hollow == null) {
            return false;
        }
        // The return point goes into persistent data, so exitHollow can still read it after a
        // relog.
        var persisted = player.getPersistentData().getCompound(PERSISTED_TAG);
        persisted.putString("lordanex_return_dim", level.dimension().location().toString());
        persisted.putDouble("lordanex_return_x", player.getX());
        persisted.putDouble("lordanex_return_y", player.getY());
        persisted.putDouble("lordanex_return_z", player.getZ());
        player.getPersistentData().put(PERSISTED_TAG, persisted);
        level.playSound(null, player.blockPosition(), LordaNex.LOW_IMPACT.get(), SoundSource.HOSTILE, 1.5F, 0.6F);
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 1, false, false));
        // Load the target chunk first so the height lookup sees real terrain, then land on top of it.
        hollow.getChunk(player.getBlockX() >> 4, player.getBlockZ() >> 4);
        // MOTION_BLOCKING gives the height just above the topmost blocking block in that column,
        // at the player's current x and z.
        int y = hollow.getHeight(Heightmap.Types.MOTION_BLOCKING, player.getBlockX(), player.getBlockZ());
        player.teleportTo(hollow, player.getX(), y, player.getZ(), player.getYRot(), player.getXRot());
        // 900..1799 ticks, reduced by 20 per pass in tickHollow: 45 to 90 seconds.
        state.hollowTicksLeft = 900 + level.random.nextInt(900);
        whisper(player, "You are somewhere else.", false);
        hollow.playSound(null, player.blockPosition(), LordaNex.EERIE_LONG.get(), SoundSource.AMBIENT, 1.0F, 0.6F);
        // A few stalkers waiting around the arrival point.
        RandomSource random = hollow.random;
        // Three tries only; missing ground means fewer stalkers. A failed create returns true at
        // once, because the teleport has already happened.
        for (int i = 0; i < 3; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 18.0 + random.nextDouble() * 12.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(hollow, target);
            if (ground != null) {
                StalkerEntity stalker = LordaNex.STALKER.get().create(hollow);
                if (stalker == null) {
                    return true; // teleported, but no stalkers this time
                }
                stalker.configure(StalkerEntity.MODE_STARING, 2400); // two minutes
                stalker.setBloody(state.anger >= BLOODY_ANGER);
                stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
                hollow.addFreshEntity(stalker);
            }
        }
        return true;
    }

    /** Upkeep while in the Hollow: whispers, heartbeats, the odd stalker, and the way out when time runs out. */
    private static void tickHollow(ServerLevel hollow, ServerPlayer player, HauntState state) {
        // Runs once per pass instead of the whole normal pass.
        RandomSource random = hollow.random;
        if (state.hollowTicksLeft <= 0) { // no timer (e.g. after a relog): ten more seconds
            state.hollowTicksLeft = 200;
        }
        // Example: from 900 the player leaves after 45 passes.
        state.hollowTicksLeft -= UPDATE_INTERVAL;
        if (random.nextFloat() < 0.1F) {
            hollow.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.AMBIENT,
                0.6F, 0.5F + random.nextFloat() * 0.4F);
        }
        if (random.nextFloat() < 0.05F) {
            hollow.playSound(null, player.blockPosition(), LordaNex.HEARTBEAT.get(), SoundSource.AMBIENT, 0.9F, 0.9F);
        }
        if (random.nextFloat() < 0.03F) {
            whisper(player, player.getGameProfile().getName() + "...", false);
        }
        // 4% per pass, and only while fewer than four stalkers stand inside the player's box grown
        // by 48.
        if (random.nextFloat() < 0.04F
            && hollow.getEntitiesOfClass(StalkerEntity.class, player.getBoundingBox().inflate(48.0)).size() < 4) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = 20.0 + random.nextDouble() * 12.0;
            BlockPos target = player.blockPosition().offset((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            BlockPos ground = findStandablePos(hollow, target);
            if (ground != null) {
                StalkerEntity stalker = LordaNex.STALKER.get().create(hollow);
                if (stalker != null) {
                    stalker.configure(StalkerEntity.MODE_STARING, 200);
                    stalker.setBloody(state.anger >= BLOODY_ANGER);
                    stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
                    hollow.addFreshEntity(stalker);
                }
            }
        }

        if (state.hollowTicksLeft <= 0) {
            exitHollow(hollow, player, state);
        }
    }

    /** Sends the player back to where they were taken from, or to the overworld spawn. */
    private static void exitHollow(ServerLevel hollow, ServerPlayer player, HauntState state) {
        // Reads the stored dimension id and coordinates. An empty or unknown id falls back to the
        // overworld, and each missing coordinate falls back to that level's shared spawn on its
        // own.
        var persisted = player.getPersistentData().getCompound(PERSISTED_TAG);
        ServerLevel target = null;
        String dimId = persisted.getString("lordanex_return_dim");
        if (!dimId.isEmpty()) {
            target = hollow.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimId)));
        }
        if (target == null) {
            target = hollow.getServer().overworld(); // no stored or known dimension: fall back to the overworld
        }
        double x = persisted.contains("lordanex_return_x") ? persisted.getDouble("lordanex_return_x")
            : target.getSharedSpawnPos().getX() + 0.5;
        double y = persisted.contains("lordanex_return_y") ? persisted.getDouble("lordanex_return_y")
            : target.getSharedSpawnPos().getY();
        double z = persisted.contains("lordanex_return_z") ? persisted.getDouble("lordanex_return_z")
            : target.getSharedSpawnPos().getZ() + 0.5;
        player.teleportTo(target, x, y, z, player.getYRot(), player.getXRot());
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, false));
        whisper(player, "It let you go.", false);
        state.hollowTicksLeft = 0;
    }

    /** Lightning within 64 blocks may briefly show a stalker ahead of each player. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Reacts only to lightning bolts joining a server level. Each player in that level within
        // 64 blocks (4096 is 64 squared) gets a 40% chance of a 30-tick stalker 12..18 blocks
        // ahead along their horizontal look.
        if (!(event.getEntity() instanceof LightningBolt bolt) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(bolt.position()) > 64.0 * 64.0 || level.random.nextFloat() > 0.4F) {
                continue;
            }
            Vec3 look = player.getLookAngle().multiply(1.0, 0.0, 1.0).normalize();
            double dist = 12.0 + level.random.nextDouble() * 6.0;
            BlockPos target = BlockPos.containing(player.position().add(look.scale(dist)));
            BlockPos ground = findStandablePos(level, target);
            if (ground == null) {
                continue;
            }
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                // A failed create ends the handler, so the remaining players get nothing from this
                // bolt.
                return;
            }
            stalker.configure(StalkerEntity.MODE_STARING, 30);
            stalker.setBloody(stateOf(player).anger >= BLOODY_ANGER);
            stalker.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.0F, 0.0F);
            level.addFreshEntity(stalker);
        }
    }

    /** Waking into a presence: a sleep paralysis jolt or a watcher at the bedside, rationed by house %. */
    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        // Only with intense scares on. Sleep paralysis is tried first and returns on success, so
        // the two scares never both happen on one wake-up.
        if (!(event.getEntity() instanceof ServerPlayer player) || !Config.ENABLE_INTENSE_SCARES.get()) {
            return;
        }
        // A bed trap that just fired already was the scare for this wake-up.
        HauntState state = stateOf(player);
        // The trap flag is consumed here so it covers one wake-up only.
        if (state.bedTrapJustFired) {
            state.bedTrapJustFired = false;
            return;
        }
        ServerLevel level = player.serverLevel();

        // Sleep paralysis: slowness and darkness on waking.
        if (state.sleepParalysisCooldown <= 0 && state.house >= 30.0F && roll(level.random, 0.10F)) {
            // Needs house of 30 or more and a 10% roll before intensity; the 20000-tick cooldown
            // is about 16.7 minutes.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, false, false));
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, false));
            level.playSound(null, player.blockPosition(), LordaNex.HEARTBEAT.get(), SoundSource.AMBIENT, 1.2F, 0.9F);
            whisper(player, "You cannot move.", false);
            state.sleepParalysisCooldown = 20000;
            return;
        }

        // Wake-up stare: a still watcher beside the bed, anchored to it.
        if (state.wakeStareCooldown <= 0 && state.house >= 40.0F && roll(level.random, 0.15F)) {
            // The cooldown is set before the spawn attempt, so it is spent even if no stalker can
            // be created.
            state.wakeStareCooldown = 24000;
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            Vec3 beside = player.position().add(Math.cos(angle) * 2.5, 0.0, Math.sin(angle) * 2.5);
            StalkerEntity stalker = LordaNex.STALKER.get().create(level);
            if (stalker == null) {
                return;
            }
            stalker.configure(StalkerEntity.MODE_SLEEP_STARE, 200);
            stalker.anchorTo(player.blockPosition());
            stalker.setBloody(state.anger >= BLOODY_ANGER);
            stalker.moveTo(beside.x, player.getY(), beside.z, 0.0F, 0.0F);
            level.addFreshEntity(stalker);
            whisper(player, "You didn't sleep alone.", false);
        }
    }

    /** The fake cave-in: gravel and deepslate breaking sounds and a dust cloud, with no real damage. */
    public static void fakeCaveIn(ServerLevel level, ServerPlayer player) {
        // In this class only the cavein command calls it. The sounds centre on a point 6..12
        // blocks out and 0..2 up, with six breaks alternating gravel and deepslate around it.
        RandomSource random = level.random;
        double angle = random.nextDouble() * Math.PI * 2.0;
        double dist = 6.0 + random.nextDouble() * 6.0;
        BlockPos at = player.blockPosition().offset((int) (Math.cos(angle) * dist), random.nextInt(3), (int) (Math.sin(angle) * dist));
        for (int i = 0; i < 6; i++) {
            BlockPos jittered = at.offset(random.nextInt(5) - 2, random.nextInt(3) - 1, random.nextInt(5) - 2);
            level.playSound(null, jittered, i % 2 == 0 ? SoundEvents.GRAVEL_BREAK : SoundEvents.DEEPSLATE_BREAK,
                SoundSource.BLOCKS, 1.4F, 0.7F + random.nextFloat() * 0.3F);
        }
        level.playSound(null, at, LordaNex.LOW_IMPACT.get(), SoundSource.BLOCKS, 1.6F, 0.7F);
        level.sendParticles(ParticleTypes.CLOUD, at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5,
            30, 2.5, 1.0, 2.5, 0.02); // a kicked-up cloud of dust
        whisper(player, "The ceiling groans.", false);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Counts only villagers whose death source names a server player as the entity
        // responsible.
        if (!(event.getEntity() instanceof Villager) || !(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        HauntState state = stateOf(player);
        state.villagerKills++;
        // Example with a threshold of 3: the first two kills add nothing, the third adds 20 and
        // the fourth another 20. The count only drops through resetHaunt or when the state is
        // dropped at logout.
        if (state.villagerKills >= Config.VILLAGER_ANGER_THRESHOLD.get()) {
            state.anger = Mth.clamp(state.anger + ANGER_PER_VILLAGER, 0.0F, 100.0F);
        }
    }

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        RandomSource random = level.random;
        
        // The very first attempt to sleep is refused once, with a door opening somewhere nearby.
        var persisted = player.getPersistentData().getCompound(PERSISTED_TAG);
        // The first attempt ever, per player and across relogs, is refused. Setting a sleeping
        // problem as the result keeps the player from lying down.
        if (!persisted.getBoolean(SLEEP_SCARE_TAG)) {
            persisted.putBoolean(SLEEP_SCARE_TAG, true);
            player.getPersistentData().put(PERSISTED_TAG, persisted);
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            whisper(player, "I can't sleep...", false);
            
            double angle = random.nextDouble() * Math.PI * 2.0;
            BlockPos doorPos = player.blockPosition().offset((int) (Math.cos(angle) * 6.0), 0, (int) (Math.sin(angle) * 6.0));
            level.playSound(null, doorPos, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1.0F, 0.7F);
            return;
        }
        
        HauntState state = stateOf(player);
        // Example: house 50 gives 0.1 + 0.1 = 20%, and house 0 still leaves 10%. Not scaled by
        // intensity.
        float chance = 0.1F + (state.house * 0.002F);
        
        if (random.nextFloat() >= chance) {
            return;
        }
        
        double angle = random.nextDouble() * Math.PI * 2.0;
        Vec3 beside = player.position().add(Math.cos(angle) * 2.0, 0.0, Math.sin(angle) * 2.0);
        StalkerEntity stalker = LordaNex.STALKER.get().create(level);
        if (stalker == null) {
            return;
        }
        stalker.configure(StalkerEntity.MODE_SLEEP_STARE, 600);
        stalker.anchorTo(player.blockPosition());
        stalker.moveTo(beside.x, player.getY(), beside.z, 0.0F, 0.0F);
        level.addFreshEntity(stalker);
        // Sleep is refused only after the stalker has been added.
        event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
        whisper(player, "You are not alone.", false);
        level.playSound(null, player.blockPosition(), LordaNex.EERIE_SHIMMER.get(), SoundSource.HOSTILE, 0.8F, 0.9F);
    }

    // -- dev commands -------------------------------------------------------

    private interface StatModifier {
        /**
         * Applies a signed change to one percentage; each lambda in onRegisterCommands clamps its
         * own field to 0..100.
         */
        void apply(HauntState state, float amount);
    }

    /** Every name {@code /triggerEvent} accepts — tab completes from here. */
    private static final List<String> EVENT_NAMES = List.of("staring", "wallminer", "behindyou", "window", "voidstalker",
        "peeper", "jumpscare", "mining", "building", "knock", "sign", "clock", "cavein", "blackout", "dontturn",
        "tap", "gallery", "shuffle", "evidence", "rainwatcher", "crossing", "crawler", "tallone", "echo",
        "mourner", "effigy", "otherhouse", "buriedroom", "flash", "countdown", "surprise", "coldspot",
        "garbledvoice", "secondknock", "candle", "staticburst", "watchingsign",
        "crossingpath", "doorwaysilhouette", "ledgewatcher");

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers seven commands. getAngerLevel has no permission requirement; the others
        // require level 2.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.literal("getAngerLevel")
            .executes(context -> {
                // getPlayerOrException makes the command fail when run from a source that isn't a
                // player, such as the console.
                ServerPlayer player = context.getSource().getPlayerOrException();
                HauntState state = stateOf(player);
                // Multiplied by 100 so aggression reads on the same 0..100 scale as the
                // percentages.
                float aggression = aggressionOf(state) * 100.0F;
                context.getSource().sendSuccess(() -> Component.literal(String.format(
                    "House: %.1f%% | Cave: %.1f%% | Anger: %.1f%% | Tension: %.1f%% | Aggression: %.1f%%",
                    state.house, state.cave, state.anger, state.tension, aggression)).withStyle(ChatFormatting.GRAY), false);
                return 1;
            }));

        // Example: addAnger −30 at anger 20 clamps to 0.
        dispatcher.register(statCommand("addAnger", (s, a) -> s.anger = Mth.clamp(s.anger + a, 0.0F, 100.0F)));
        dispatcher.register(statCommand("addHouse", (s, a) -> s.house = Mth.clamp(s.house + a, 0.0F, 100.0F)));
        dispatcher.register(statCommand("addCave", (s, a) -> s.cave = Mth.clamp(s.cave + a, 0.0F, 100.0F)));
        dispatcher.register(statCommand("addTension", (s, a) -> s.tension = Mth.clamp(s.tension + a, 0.0F, 100.0F)));

        dispatcher.register(Commands.literal("resetHaunt")
            .requires(source -> source.hasPermission(2))
            .executes(context -> {
                ServerPlayer player = context.getSource().getPlayerOrException();
                HauntState state = stateOf(player);
                // Only the fields listed here are reset. Other cooldowns, such as blackout, flash,
                // effigy and buried room, keep running, and so do scares already in progress.
                state.house = 0.0F;
                state.cave = 0.0F;
                state.anger = 0.0F;
                state.tension = 0.0F;
                state.villagerKills = 0;
                state.caveTicks = 0;
                state.eventCooldown = 0;
                state.ambushCooldown = 0;
                state.invScareCooldown = 0;
                state.signCooldown = 0;
                state.clockCooldown = 0;
                state.knockCooldown = 0;
                state.bedTrapCooldown = 0;
                state.roofCooldown = 0;
                state.furnitureCooldown = 0;
                state.baseSoundCooldown = 0;
                state.paranoiaCooldown = 0;
                context.getSource().sendSuccess(() -> Component.literal("Everything is quiet again. For now.").withStyle(ChatFormatting.GRAY), false);
                return 1;
            }));

        // Fires a named event for the player running the command, on demand.
        dispatcher.register(Commands.literal("triggerEvent")
            .requires(source -> source.hasPermission(2))
            .then(Commands.argument("event", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.suggest(EVENT_NAMES, builder))
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    ServerLevel level = player.serverLevel();
                    HauntState state = stateOf(player);
                    // Lower-cased so that, for example, "Staring" matches the same entry as
                    // "staring".
                    String name = StringArgumentType.getString(context, "event").toLowerCase(Locale.ROOT);
                    boolean fired = triggerNamedEvent(name, level, player, state);
                    context.getSource().sendSuccess(() -> Component.literal(fired
                        ? "It heard you."
                        : "Nothing answered. (unknown event, or its conditions — glass, doors, lights — are missing)")
                        .withStyle(ChatFormatting.GRAY), false);
                    return fired ? 1 : 0;
                })));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> statCommand(String name, StatModifier modifier) {
        // Shared builder for the four add commands: a float from −100 to 100, applied through the
        // modifier, then the new values echoed back.
        return Commands.literal(name)
            .requires(source -> source.hasPermission(2))
            .then(Commands.argument("amount", FloatArgumentType.floatArg(-100.0F, 100.0F))
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    HauntState state = stateOf(player);
                    modifier.apply(state, FloatArgumentType.getFloat(context, "amount"));
                    context.getSource().sendSuccess(() -> Component.literal(String.format(
                        "House: %.1f%% | Cave: %.1f%% | Anger: %.1f%% | Tension: %.1f%%",
                        state.house, state.cave, state.anger, state.tension)).withStyle(ChatFormatting.GRAY), false);
                    return 1;
                }));
    }

    /** Fires one event by name against the player, bypassing cooldowns. False = conditions unmet. */
    private static boolean triggerNamedEvent(String name, ServerLevel level, ServerPlayer player, HauntState state) {
        // Events that only start a timer (knock, blackout, dontturn, clock, countdown, mining,
        // building) play out through the regular passes, so they progress only while those passes
        // run. "crossing" toggles the Hollow; the walking stalker is "crossingpath".
        RandomSource random = level.random;
        switch (name) {
            case "staring" -> { spawnStaring(level, player, random); return true; }
            case "wallminer" -> { spawnWallMiner(level, player, random); return true; }
            case "behindyou" -> { somethingBehindYou(level, player, random); return true; }
            case "window" -> { return spawnWindowWatcher(level, player, random); }
            case "voidstalker" -> { return spawnVoidStalker(level, player, random); }
            case "peeper" -> { return spawnPeeper(level, player, random); }
            case "jumpscare" -> { jumpscare(level, player); return true; }
            case "mining" -> { startSoundBurst(player, state, random, false); return true; }
            case "building" -> { startSoundBurst(player, state, random, true); return true; }
            case "knock" -> {
                state.knockPos = findNearbyDoor(level, player.blockPosition());
                if (state.knockPos == null) {
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    state.knockPos = player.blockPosition().offset((int) (Math.cos(angle) * 5.0), 0, (int) (Math.sin(angle) * 5.0));
                }
                // Always three knocks, instead of the random 2..4.
                state.knocksLeft = 3;
                return true;
            }
            case "sign" -> { return placeWarningSign(level, player, random); }
            case "cavein" -> { fakeCaveIn(level, player); return true; }
            // Same as the night blackout, but no blackoutCooldown is set.
            case "blackout" -> {
                if (state.blackoutPositions != null) {
                    return false;
                }
                var lights = findNearbyLights(level, player.blockPosition(), 12);
                if (lights.size() < 3) {
                    return false;
                }
                state.blackoutPositions = new ArrayList<>();
                state.blackoutStates = new ArrayList<>();
                for (BlockPos pos : lights) {
                    BlockState blockState = level.getBlockState(pos);
                    if (blockState.getLightEmission() > 0) {
                        state.blackoutPositions.add(pos);
                        state.blackoutStates.add(blockState);
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
                    }
                }
                state.blackoutRestoreIn = 80 + random.nextInt(60);
                level.playSound(null, player.blockPosition(), LordaNex.BASS_THROB.get(), SoundSource.AMBIENT, 1.0F, 0.6F);
                return true;
            }
            case "dontturn" -> {
                state.dontTurnTicks = 100;
                state.dontTurnYaw = player.getYRot();
                whisper(player, "Don't turn around.", false);
                level.playSound(null, player.blockPosition(), LordaNex.WHISPER.get(), SoundSource.HOSTILE, 0.6F, 0.6F);
                return true;
            }
            case "tap" -> {
                BlockPos glass = findNearbyGlass(level, player.blockPosition());
                if (glass == null) {
                    return false;
                }
                for (int i = 0; i < 3; i++) {
                    level.playSound(null, glass, SoundEvents.GLASS_HIT, SoundSource.BLOCKS, 0.7F, 0.5F + i * 0.05F);
                }
                return true;
            }
            case "gallery" -> { return spawnGallery(level, player, random); }
            case "shuffle" -> { shuffleHotbar(player, random); return true; }
            case "evidence" -> { morningEvidence(level, player, random); return true; }
            case "rainwatcher" -> { return spawnRainWatcher(level, player, random); }
            case "crossing" -> {
                // Toggles: leaves the Hollow when inside it, enters it anywhere else.
                if (player.level().dimension() == LordaNex.HOLLOW) {
                    exitHollow(level, player, state);
                    return true;
                }
                return enterHollow(level, player, state);
            }
            case "crawler" -> { return spawnCrawler(level, player, random); }
            case "tallone" -> { return spawnTallOne(level, player, random); }
            case "echo" -> { return spawnEcho(level, player, random); }
            case "mourner" -> { return spawnMourner(level, player, random); }
            case "effigy" -> { return spawnEffigy(level, player, random); }
            case "otherhouse" -> { return buildOtherHouse(level, player, random); }
            case "buriedroom" -> { buildBuriedRoom(level, player.blockPosition()); return true; }
            case "flash" -> { flashTitle(player, random); return true; }
            case "countdown" -> { state.countdownValue = 3; return true; }
            case "surprise" -> { return rollMiscEvent(level, player, state, random); }
            case "coldspot" -> { return miscColdSpot(level, player, random); }
            case "garbledvoice" -> { return miscGarbledVoice(level, player, random); }
            case "secondknock" -> { return miscSecondKnock(level, player, random); }
            case "candle" -> { return miscUninvitedCandle(level, player, random); }
            case "staticburst" -> { return miscStaticBurst(level, player, random); }
            case "watchingsign" -> { return miscWatchingSign(level, player, random); }
            case "crossingpath" -> { return spawnCrossingPath(level, player, random); }
            case "doorwaysilhouette" -> { return spawnDoorwaySilhouette(level, player, random); }
            case "ledgewatcher" -> { return spawnLedgeWatcher(level, player, random); }
            case "clock" -> {
                var lights = findNearbyLights(level, player.blockPosition(), 10);
                if (lights.size() < 2) {
                    return false;
                }
                // No clockCooldown is set here.
                state.clockLights = lights;
                state.clockTimer = 0;
                return true;
            }
            default -> { return false; }
        }
    }

    /**
     * On logout, frees paralysed animals, puts back any lights removed by a blackout or flicker,
     * turns an armed false ore back to stone, and drops the player's state.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removed first, so a later event finds no state, and a returning player starts from a
        // fresh one.
        HauntState state = STATES.remove(event.getEntity().getUUID());
        if (state == null) {
            return;
        }
        // Frees animals frozen by paranoia; no other code would turn their AI back on once the
        // state is gone.
        releaseParanoidAnimals(state);
        // Restores happen in the level the player is in at logout.
        if (state.blackoutPositions != null && event.getEntity().level() instanceof ServerLevel blackoutLevel) {
            for (int i = 0; i < state.blackoutPositions.size(); i++) {
                BlockPos pos = state.blackoutPositions.get(i);
                if (blackoutLevel.getBlockState(pos).isAir()) {
                    blackoutLevel.setBlock(pos, state.blackoutStates.get(i), 18);
                }
            }
        }
        // Flicker lights are put back the same way, covering a logout during one of the short dark
        // windows.
        if (state.flickerPositions != null && event.getEntity().level() instanceof ServerLevel level) {
            for (int i = 0; i < state.flickerPositions.size(); i++) {
                BlockPos pos = state.flickerPositions.get(i);
                if (level.getBlockState(pos).isAir()) {
                    level.setBlock(pos, state.flickerStates.get(i), 18);
                }
            }
        }
        // An armed false ore is turned back as the tick would, so no real diamond is left behind.
        if (state.falseOrePos != null && event.getEntity().level() instanceof ServerLevel oreLevel) {
            // The ore reverts only if it is still diamond ore, so one mined or replaced meanwhile
            // is left alone.
            BlockState ore = oreLevel.getBlockState(state.falseOrePos);
            if (ore.is(Blocks.DIAMOND_ORE) || ore.is(Blocks.DEEPSLATE_DIAMOND_ORE)) {
                oreLevel.setBlock(state.falseOrePos, state.falseOrePos.getY() < 0 ? Blocks.DEEPSLATE.defaultBlockState()
                    : Blocks.STONE.defaultBlockState(), 18);
            }
        }
    }
}
