// The start: does the host's part. Loads the mod through the stand-in loader, makes an overworld with a wide
// mountain (east) and a deep ocean (west), one player who is also the client's player, and runs N ticks from a day.
// Usage: RunWorld [startDay] [ticks]
package example;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunWorld {
    static final int SEA_LEVEL = 62;
    private static final Logger LOGGER = LoggerFactory.getLogger("example");

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level;
    public final LocalPlayer player;
    public final Minecraft minecraft = Minecraft.m_91087_();

    /**
     * Plains at 64 around the spawn; a mountain ridge running north-south from x = 150 to 310 (top 184 at x = 230), wide
     * enough for the spawner's mountain test and with a far side that drops, where the spawner looks for a place behind
     * it; a deep ocean from x = -150 west (floor 20).
     */
    public static int surfaceHeight(int x, int z) {
        if (x >= 150) return 64 + Math.max(0, 120 - Math.abs(x - 230) * 3 / 2);
        if (x <= -150) return Math.max(20, 64 + (x + 150));
        return 64;
    }

    /** Loads the mod (once per JVM) and makes the world, on the given day, with the player at the origin. */
    public RunWorld(long day) {
        ModLoader.load(Dist.CLIENT);
        level = server.createLevel(Level.f_46428_, RunWorld::surfaceHeight, SEA_LEVEL, 20261210L);
        level.setDayTime(day * 24000L);

        player = new LocalPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        player.m_6034_(0.5D, 64.0D, 0.5D);
        level.addPlayer(player);

        minecraft.f_91074_ = player;
        minecraft.f_91073_ = new ClientLevel(level);
    }

    /** One game tick: server tick, client tick, one frame. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            minecraft.runTick();
            minecraft.renderFrame(1.0F);
        }
    }

    public static void main(String[] args) {
        long day = args.length > 0 ? Long.parseLong(args[0]) : 1;
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 200;

        RunWorld world = new RunWorld(day);
        LOGGER.info("World ready: day {}, player at {}, {}, {}; running {} ticks",
                day, world.player.m_20185_(), world.player.m_20186_(), world.player.m_20189_(), ticks);
        world.tick(ticks);
        LOGGER.info("Done: day {}, day time {}, {} entities, forced chunks {}",
                world.level.m_46468_() / 24000L, world.level.m_46468_(), world.level.getAllEntities().size(), world.level.getForcedChunks());
        world.level.m_8895_().save();
        LOGGER.info("Saved bloodtest_spawn_data: {}", world.level.m_8895_().getSaved("bloodtest_spawn_data"));
    }
}
