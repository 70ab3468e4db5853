// Stands in for the host: a level the server ticks.
package net.minecraft.server.level;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, List<Block> layers,
                       int seaLevel) {
        super(dimension, type, layers, seaLevel);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return getEntitiesOfClass(ServerPlayer.class, null);
    }

    /** Terrain here is made block by block when first read, so there is nothing to load ahead. */
    public void getChunk(int chunkX, int chunkZ) {
    }

    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    public void setWeatherParameters(int clearTime, int rainTime, boolean raining, boolean thundering) {
        // Only the rain flag is kept: the clear and rain times and the thunder flag are ignored,
        // while Minecraft stores all of them.
        this.raining = raining;
    }

    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        System.out.printf(Locale.ROOT, "[particles] %d %s at %.1f %.1f %.1f%n", count, type, x, y, z);
        // Returns the requested count, while Minecraft returns how many players the particles were
        // sent to.
        return count;
    }

    /** One tick: time moves on, each entity but the players (the server ticks those) ticks once. */
    public void tick() {
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && entity.level() == this && !(entity instanceof Player)) {
                entity.tickCount++;
                entity.tick();
            }
        }
        entities.removeIf(entity -> entity.isRemoved() || entity.level() != this);
    }
}
