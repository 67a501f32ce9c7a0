// Stand-in for Minecraft's Level (entities, players, day time, random, and terrain from a surface-height function).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntBinaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(
        ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;
    /** the level whose data this one shows (itself for a server level) */
    private final Level source;
    protected final List<Entity> entities;
    protected final List<Player> players;
    private final IntBinaryOperator surfaceHeight;
    private final int seaLevel;
    private final Set<BlockPos> destroyedBlocks;
    protected long dayTime;

    /**
     * A server-side level. Terrain: stone below surfaceHeight(x, z), water from there up to below seaLevel,
     * air above (so the heightmap is max(surface, seaLevel)).
     */
    protected Level(IntBinaryOperator surfaceHeight, int seaLevel, long seed) {
        this.f_46443_ = false;
        this.f_46441_ = RandomSource.m_216335_(seed);
        this.source = this;
        this.entities = new ArrayList<>();
        this.players = new ArrayList<>();
        this.surfaceHeight = surfaceHeight;
        this.seaLevel = seaLevel;
        this.destroyedBlocks = new HashSet<>();
    }

    /** A client-side view that shows the same entities, players, terrain, day time and random as {@code shown}. */
    protected Level(Level shown) {
        this.f_46443_ = true;
        this.f_46441_ = shown.f_46441_;
        this.source = shown.source;
        this.entities = shown.entities;
        this.players = shown.players;
        this.surfaceHeight = shown.surfaceHeight;
        this.seaLevel = shown.seaLevel;
        this.destroyedBlocks = shown.destroyedBlocks;
    }

    /** getServer (none for a plain or client level) */
    public MinecraftServer m_7654_() { return null; }

    // ---- time ----

    /** getDayTime */
    public long m_46468_() { return source == this ? dayTime : source.m_46468_(); }

    // ---- entities ----

    /** players */
    public List<? extends Player> m_6907_() { return players; }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id && !e.m_213877_()) {
                return e;
            }
        }
        return null;
    }

    /** getNearestPlayer(entity, maxDistance); a negative distance means no limit; spectators are skipped. */
    public Player m_45930_(Entity entity, double maxDistance) {
        Player nearest = null;
        double best = -1.0D;
        for (Player p : players) {
            if (p.m_5833_() || p.m_213877_()) {
                continue;
            }
            double d = p.m_20275_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            if ((maxDistance < 0.0D || d < maxDistance * maxDistance) && (best < 0.0D || d < best)) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /** getEntitiesOfClass: live, non-spectator entities of the class whose box intersects the area. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        List<T> result = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && !e.m_5833_() && e.m_20191_().m_82381_(area)) {
                result.add(type.cast(e));
            }
        }
        return result;
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    // ---- terrain ----

    /** getMinBuildHeight */
    public int m_141937_() { return MIN_BUILD_HEIGHT; }

    /** getMaxBuildHeight */
    public int m_151558_() { return MAX_BUILD_HEIGHT; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < MIN_BUILD_HEIGHT || y >= MAX_BUILD_HEIGHT || destroyedBlocks.contains(pos)) {
            return BlockState.AIR;
        }
        if (y < surfaceHeight.applyAsInt(pos.m_123341_(), pos.m_123343_())) {
            return BlockState.STONE;
        }
        return y < seaLevel ? BlockState.WATER : BlockState.AIR;
    }

    @Override
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** getHeight(type, x, z): the y just above the highest non-air block (water counts). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = Math.max(surfaceHeight.applyAsInt(x, z), seaLevel);
        int y = Math.min(top, MAX_BUILD_HEIGHT) - 1;
        while (y >= MIN_BUILD_HEIGHT && m_8055_(new BlockPos(x, y, z)).m_60795_()) {
            y--;
        }
        return y + 1;
    }

    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) { return new LevelChunk(new ChunkPos(pos)); }

    /** destroyBlock: a stone block becomes air (recorded); water stays; air gives false. */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (state.m_60819_().m_76178_()) {
            destroyedBlocks.add(pos);
        }
        return true;
    }

    /** driver: the blocks destroyed so far. */
    public Set<BlockPos> getDestroyedBlocks() { return destroyedBlocks; }

    /** clip: walks the ray block by block; the first block with a collision shape is the hit. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from;
        Vec3 to = ctx.to;
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_);
        int endY = (int) Math.floor(to.f_82480_);
        int endZ = (int) Math.floor(to.f_82481_);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double tDeltaX = dx == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dx);
        double tDeltaY = dy == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dy);
        double tDeltaZ = dz == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dz);
        double tMaxX = dx == 0 ? Double.POSITIVE_INFINITY : (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tDeltaX;
        double tMaxY = dy == 0 ? Double.POSITIVE_INFINITY : (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tDeltaY;
        double tMaxZ = dz == 0 ? Double.POSITIVE_INFINITY : (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tDeltaZ;
        double t = 0.0D;
        for (int guard = 0; guard < 1_000_000; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (!state.m_60812_(this, pos).m_83281_()) {
                return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t), pos, false);
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
            }
            if (t > 1.0D) {
                break;
            }
        }
        return new BlockHitResult(to, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_), true);
    }

    // ---- sounds ----

    /** playSound(except, pos, sound, source, volume, pitch): nothing on a plain level. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    /** playLocalSound: nothing on a plain level (a client level plays it). */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) {
    }
}
