// Stand-in for Minecraft's MinecraftServer (its levels, and one server tick with the Forge tick events).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private long tickCount;

    public MinecraftServer() {
    }

    /**
     * driver: makes a level. Terrain at (x, z): stone below surfaceHeight(x, z), water up to below seaLevel, air above.
     */
    public ServerLevel createLevel(ResourceKey<Level> dimension, IntBinaryOperator surfaceHeight, int seaLevel, long seed) {
        ServerLevel level = new ServerLevel(this, dimension, surfaceHeight, seaLevel, seed);
        levels.put(dimension, level);
        return level;
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** driver: every level, in creation order. */
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** driver: one server tick: ServerTickEvent START, every level ticks, ServerTickEvent END. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** driver: the number of server ticks run. */
    public long getTickCount() { return tickCount; }
}
