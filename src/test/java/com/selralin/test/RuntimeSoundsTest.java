package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.ModEntities;
import example.RunWorld;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

// Every 9600 server ticks a runtime roar reaches the player, or the runtime music plays on the client;
// nothing plays while the spawner blocks it.
class RuntimeSoundsTest {

    /** Roar packets sent to the player plus runtime music the client started. */
    private static long runtimeSounds(RunWorld world) {
        // Only runtime roars sent at volume 20 count. Other sound packets to the player are
        // ignored.
        long roars = world.player.f_8906_.sent.stream()
                .filter(p -> p instanceof ClientboundSoundPacket s
                        && s.sound.m_203334_().m_11660_().toString().startsWith("venominus:selralin.runtime_roar")
                        && s.volume == 20.0F)
                .count();
        // The music plays on the client, so it is counted from the client's played list, not from
        // packets.
        long music = world.minecraft.m_91106_().played.stream()
                .filter(s -> s.getLocation().toString().equals("venominus:selralin.runtime_misplaced_slowned"))
                .count();
        return roars + music;
    }

    /** Ticks one by one until the next runtime sound (at most 9600 ticks); returns the ticks it took. */
    private static int ticksToNextSound(RunWorld world) {
        long before = runtimeSounds(world);
        // 9600 ticks is 8 minutes, one full runtime period.
        for (int t = 1; t <= 9600; t++) {
            world.tick(1);
            if (runtimeSounds(world) > before) {
                assertEquals(before + 1, runtimeSounds(world), "one roar or the music, not both");
                return t;
            }
        }
        return -1;
    }

    @Test
    void aRoarOrTheRuntimeMusicEvery9600Ticks() {
        RunWorld world = new RunWorld(35); // after the last window natural spawning has no weights: no Selralin comes
        // The first sound may come early, since the timer's phase is unknown. The next two must be
        // exactly 9600 ticks apart.
        assertTrue(ticksToNextSound(world) > 0);
        assertEquals(9600, ticksToNextSound(world));
        assertEquals(9600, ticksToNextSound(world));
    }

    @Test
    void nothingPlaysWhileASelralinIsInTheWorld() {
        RunWorld world = new RunWorld(2);
        // A MountainStalker in the level is enough to block runtime sounds.
        Entity stalker = ModEntities.MOUNTAIN_STALKER.get().m_20615_(world.level);
        stalker.m_7678_(0.5D, 64.0D, -250.5D, 0.0F, 0.0F);
        world.level.m_7967_(stalker);
        assertTrue(GeneralSelralinSpawner.shouldBlockRuntimeSound(world.level));

        // A whole period passes in silence.
        assertEquals(-1, ticksToNextSound(world));

        stalker.m_146870_();
        assertFalse(GeneralSelralinSpawner.shouldBlockRuntimeSound(world.level));
        // Once it is removed, a sound comes within the next period.
        assertTrue(ticksToNextSound(world) > 0);
    }
}
