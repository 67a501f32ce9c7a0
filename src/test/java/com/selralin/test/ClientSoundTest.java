/*
 * Tests the client sounds that the server's packets start, using the sound manager's played and
 * stopped lists. Each test builds a fresh world and delivers a packet through HudTest.send. It
 * then ticks once so the queued work runs, and inspects the newest played instance.
 */
package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.network.RuntimeMusicPacket;
import com.selralin.test.network.SelralinSoundPacket;
import com.selralin.test.sound.SelralinMusicInstance;
import example.RunWorld;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.Test;

// The FullBodyStalker's looping music and the runtime music, started on the client by the server's packets.
class ClientSoundTest {

    /**
     * Newest entry in the played list; it throws if nothing has been played yet.
     */
    private static SoundInstance last(SoundManager sounds) {
        return sounds.played.get(sounds.played.size() - 1);
    }

    @Test
    void soundPacketStartsTheLoopingMusicAndStopsIt() {
        RunWorld world = new RunWorld(0);
        SoundManager sounds = world.minecraft.m_91106_();
        HudTest.send(world, new SelralinSoundPacket(true, 0.5D, 64.0D, 150.5D));
        // The handler only queues its work, so a tick is needed before the sound shows up in
        // played.
        world.tick(1);
        SoundInstance music = last(sounds);
        assertInstanceOf(SelralinMusicInstance.class, music);
        assertEquals("venominus:misplaced_in_time", music.getLocation().toString());

        // A second start while the music is active must not add a new instance, so the newest
        // entry stays the same object.
        HudTest.send(world, new SelralinSoundPacket(true, 0.5D, 64.0D, 150.5D));
        world.tick(200);
        assertSame(music, last(sounds)); // one music at a time
        assertTrue(sounds.isActive(music)); // still looping

        HudTest.send(world, new SelralinSoundPacket(false, 0.5D, 64.0D, 150.5D));
        world.tick(1);
        assertFalse(sounds.isActive(music));
        assertTrue(sounds.stopped.contains(music));
    }

    @Test
    void musicStopsItselfPast608Blocks() {
        RunWorld world = new RunWorld(0);
        SoundManager sounds = world.minecraft.m_91106_();
        // Distance check: the source at x 600.5 and the player at x -7.5 are exactly 608 apart,
        // which still plays. At x -8.0 the distance is 608.5, and one tick later the music has
        // stopped.
        HudTest.send(world, new SelralinSoundPacket(true, 600.5D, 64.0D, 0.5D));
        world.player.m_6034_(-7.5D, 64.0D, 0.5D); // 608 blocks away
        world.tick(5);
        SoundInstance music = last(sounds);
        assertTrue(sounds.isActive(music));

        world.player.m_6034_(-8.0D, 64.0D, 0.5D);
        world.tick(1);
        assertFalse(sounds.isActive(music));
        HudTest.send(world, new SelralinSoundPacket(false, 600.5D, 64.0D, 0.5D)); // what the stalker sends then
    }

    @Test
    void runtimeMusicPacketPlaysTheRuntimeMusicOnlyForItsId() {
        RunWorld world = new RunWorld(0);
        SoundManager sounds = world.minecraft.m_91106_();
        int before = sounds.played.size();
        // Only id 0 plays the music, so id 1 leaves the played count unchanged.
        HudTest.send(world, new RuntimeMusicPacket(1));
        world.tick(1);
        assertEquals(before, sounds.played.size());

        HudTest.send(world, new RuntimeMusicPacket(0));
        world.tick(1);
        SoundInstance music = last(sounds);
        assertEquals("venominus:selralin.runtime_misplaced_slowned", music.getLocation().toString());
        assertEquals(SoundSource.MASTER, music.getSource());
        // The MASTER source and listener-relative flag show the music ignores the player's
        // position and the usual music volume slider.
        assertTrue(music.m_7796_()); // relative to the listener: heard wherever the player is
    }
}
