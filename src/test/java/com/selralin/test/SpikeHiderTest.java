/*
 * Spawns a SpikeHider 600 blocks from the main player, with a second player standing 1101 blocks
 * from it, and follows it tick by tick. The assertions read the sound packets each player's
 * connection recorded, the channel's per-class delivery tally of shake packets, and the level's
 * forced chunks. A second, short-lived SpikeHider checks that removing the entity early frees its
 * chunks too.
 */
package com.selralin.test;

import static com.selralin.test.Spawn.delivered;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.selralin.test.client.SpikeHiderShake;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.network.SpikeHiderShakePacket;
import com.selralin.test.sound.ModSounds;
import example.RunWorld;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

// The SpikeHider's earthquake reaches the players within 1024 blocks, it shakes cameras, and it leaves after 200 ticks.
class SpikeHiderTest {

    @Test
    void earthquakeInRangeShakesAndLeavesAfter200Ticks() {
        RunWorld world = new RunWorld(0);
        ServerPlayer farAway = new ServerPlayer(world.server, world.level, new GameProfile(UUID.randomUUID(), "Far"));
        farAway.m_6034_(-500.5, 64.0, 0.5);
        world.level.addPlayer(farAway);
        // The delivery tally is static and may already hold shakes from earlier tests, so only the
        // growth from this value is asserted.
        int shakes = delivered(SpikeHiderShakePacket.class);
        SpikeHider spike = Spawn.at(world, ModEntities.SPIKE_HIDER, 600.5, 64.0, 0.5);

        world.tick(199);
        List<ClientboundSoundPacket> quakes = world.player.f_8906_.sent.stream()
                .filter(ClientboundSoundPacket.class::isInstance).map(ClientboundSoundPacket.class::cast).toList();
        assertEquals(1, quakes.size(), "played once, 600 blocks away");
        assertSame(ModSounds.SPIKE_HIDER_EARTHQUAKE.get(), quakes.get(0).sound.m_203334_());
        assertEquals(60.0F, quakes.get(0).volume);
        // The second player stands at x -500.5 and the SpikeHider at 600.5, 1101 blocks apart,
        // which is past the 1024-block reach, so nothing reached that connection.
        assertTrue(farAway.f_8906_.sent.isEmpty(), "1101 blocks away");
        // One shake packet per tick: 199 ticks give 199 more.
        assertEquals(shakes + 199, delivered(SpikeHiderShakePacket.class));
        assertFalse(spike.m_213877_());
        // x 600.5 lies in chunk 37 (600.5 / 16 = 37.5, rounded down), so the entity keeps its own
        // chunk forced while it lives.
        assertTrue(world.level.getForcedChunks().contains(new ChunkPos(37, 0)));

        world.tick(1);
        assertTrue(spike.m_213877_());
        // The 200th tick adds two, its own shake and the one that stops it: 199 + 2 = 201.
        assertEquals(shakes + 201, delivered(SpikeHiderShakePacket.class), "a last one stops the shake");
        assertFalse(SpikeHiderShake.ativo);
        assertTrue(world.level.getForcedChunks().isEmpty());

        // It lives one tick, enough to force its chunk before it is removed.
        spike = Spawn.at(world, ModEntities.SPIKE_HIDER, 600.5, 64.0, 0.5);
        world.tick(1);
        spike.m_146870_(); // removed before its time, as on peaceful
        assertTrue(world.level.getForcedChunks().isEmpty(), "its chunks go with it");
    }
}
