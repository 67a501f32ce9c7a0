// Stand-in for Minecraft's ServerLevel (ticks its entities, players get tick events, forced chunks, saved data, sounds to players).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntBinaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private static final String VANILLA_TICKET = "minecraft:forced";

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /** forced chunk -> the owners holding it ("minecraft:forced" for m_8602_, "modid:uuid" for ForgeChunkManager) */
    private final Map<ChunkPos, Set<String>> forcedChunks = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, IntBinaryOperator surfaceHeight, int seaLevel, long seed) {
        super(surfaceHeight, seaLevel, seed);
        this.server = server;
        this.dimension = dimension;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** players */
    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() { return (List<ServerPlayer>) (List<?>) players; }

    /** driver: the player joins the level's players and entities. */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        if (!entities.contains(player)) {
            entities.add(player);
        }
    }

    /** driver: all entities in the level (players included), live ones and ones removed this tick. */
    public List<Entity> getAllEntities() { return entities; }

    /** driver: sets the day time. */
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    // ---- forced chunks ----

    /** setChunkForced(x, z, add): the vanilla forced-chunk ticket. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        return setChunkTicket(VANILLA_TICKET, chunkX, chunkZ, add);
    }

    /** adds or removes one owner's ticket on a chunk; true if the owner's ticket changed. */
    public boolean setChunkTicket(String owner, int chunkX, int chunkZ, boolean add) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        if (add) {
            return forcedChunks.computeIfAbsent(pos, p -> new HashSet<>()).add(owner);
        }
        Set<String> owners = forcedChunks.get(pos);
        if (owners == null || !owners.remove(owner)) {
            return false;
        }
        if (owners.isEmpty()) {
            forcedChunks.remove(pos);
        }
        return true;
    }

    /** driver: the chunks that are forced now (by anyone). */
    public Set<ChunkPos> getForcedChunks() { return Set.copyOf(forcedChunks.keySet()); }

    // ---- sounds ----

    /** playSound: a ClientboundSoundPacket to every player in range (16 blocks, or 16 x volume when louder), except {@code except}. */
    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        double range = volume > 1.0F ? 16.0D * volume : 16.0D;
        ClientboundSoundPacket packet = new ClientboundSoundPacket(
            Holder.m_205709_(sound), category, x, y, z, volume, pitch, f_46441_.m_188505_());
        for (ServerPlayer player : m_6907_()) {
            if (player != except && player.m_20275_(x, y, z) < range * range) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }

    // ---- ticking ----

    /**
     * One tick: day time + 1; each live entity (in the order added): Mob despawn check, then its tick step
     * (tickCount, m_8119_, motion); players get PlayerTickEvent START/END around theirs; removed entities leave.
     */
    public void tick() {
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) {
                continue;
            }
            if (entity instanceof Player player) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                player.tickInLevel();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            } else {
                entity.m_6043_();
                if (!entity.m_213877_()) {
                    entity.tickInLevel();
                }
            }
        }
        entities.removeIf(e -> e.m_213877_() && !(e instanceof Player));
    }

    @Override
    public String toString() { return "ServerLevel[" + dimension + "]"; }
}
