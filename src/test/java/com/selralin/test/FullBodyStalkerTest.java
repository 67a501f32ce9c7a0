/*
 * Drives a FullBodyStalker through RunWorld ticks and checks server and client results together:
 * forced chunks, packet counts from Spawn.delivered, sounds recorded by the client SoundManager,
 * SelralinHorrorData, and the player's effects and health. Packet counts are read before spawning
 * and compared as offsets from those values. The first test ends the haunting by turning the
 * player away. The second brings a creative player and then a survival player within range, and
 * then spawns a stalker far from every player.
 */
package com.selralin.test;

import static com.selralin.test.Spawn.delivered;
import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.client.SelralinHorrorData;
import com.selralin.test.effect.ModEffects;
import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.network.LookStatePacket;
import com.selralin.test.network.SelralinSoundPacket;
import com.selralin.test.network.SelralinWarningPacket;
import com.selralin.test.sound.SelralinMusicInstance;
import example.RunWorld;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

// The FullBodyStalker holds its chunks, haunts whoever stares at it, and leaves when looked away from or left far behind.
class FullBodyStalkerTest {

    /**
     * Returns the newest sound the client started, or null when none has played, in which case the
     * following assertInstanceOf fails.
     */
    private static SoundInstance lastPlayed(SoundManager sounds) {
        return sounds.played.isEmpty() ? null : sounds.played.get(sounds.played.size() - 1);
    }

    @Test
    void stareBringsMusicAndHorrorLookingAwayMakesItLeave() {
        RunWorld world = new RunWorld(0);
        SoundManager sounds = world.minecraft.m_91106_();
        int looks = delivered(LookStatePacket.class);
        int songs = delivered(SelralinSoundPacket.class);
        FullBodyStalker stalker = Spawn.at(world, ModEntities.FULL_BODY_STALKER, 0.5, 64.0, 150.5);

        world.tick(1);
        // The stalker holds nine forced chunks, including its own: x 0.5 lies in chunk 0 and z
        // 150.5 in chunk 150 / 16 = 9, which gives ChunkPos(0, 9).
        assertEquals(9, world.level.getForcedChunks().size());
        assertTrue(world.level.getForcedChunks().contains(new ChunkPos(0, 9)));
        assertEquals(looks + 1, delivered(LookStatePacket.class), "the player looks at it");

        world.tick(340);
        // At tick 341 the music packet has arrived but the horror has not, because the horror
        // needs 30 s of staring, which is not reached until tick 641.
        assertEquals(songs + 1, delivered(SelralinSoundPacket.class));
        SoundInstance music = lastPlayed(sounds);
        assertInstanceOf(SelralinMusicInstance.class, music);
        assertFalse(sounds.stopped.contains(music));
        assertFalse(SelralinHorrorData.active);

        world.tick(300);
        assertTrue(SelralinHorrorData.active, "30 s of staring");
        assertTrue(SelralinTest.selralinSky);
        assertTrue(world.player.m_21023_(MobEffects.f_19597_));
        assertTrue(world.player.m_21223_() < 20.0F);

        // Yaw 180 ends the look. Within 102 ticks the stalker has left, and its leaving clears the
        // horror, stops the same music instance and releases every forced chunk.
        world.player.m_146922_(180.0F);
        world.tick(102);
        assertTrue(stalker.m_213877_());
        assertFalse(SelralinHorrorData.active);
        assertTrue(sounds.stopped.contains(music));
        assertTrue(world.level.getForcedChunks().isEmpty());
    }

    @Test
    void closePlayersAreWarnedOrIrradiatedAndFarOnesLetItGo() {
        RunWorld world = new RunWorld(0);
        SoundManager sounds = world.minecraft.m_91106_();
        int warnings = delivered(SelralinWarningPacket.class);
        // setGameMode(true, false) makes the player creative, so being close only brings a
        // warning.
        world.player.setGameMode(true, false);
        FullBodyStalker stalker = Spawn.at(world, ModEntities.FULL_BODY_STALKER, 0.5, 64.0, 150.5);
        world.tick(350);
        SoundInstance music = lastPlayed(sounds);
        assertInstanceOf(SelralinMusicInstance.class, music);
        assertFalse(sounds.stopped.contains(music));

        // z 60.5 puts the player 90 blocks from the stalker at z 150.5, inside its 93-block range.
        world.player.m_6034_(0.5, 64.0, 60.5);
        world.tick(100);
        assertEquals(warnings + 1, delivered(SelralinWarningPacket.class), "a creative player is warned once per 30 s");
        assertFalse(stalker.m_213877_());
        assertFalse(world.player.m_21023_(ModEffects.RADIATION.get()));

        // Back in survival, one tick at 90 blocks is enough for the stalker to irradiate the
        // player and leave.
        world.player.setGameMode(false, false);
        world.tick(1);
        assertTrue(stalker.m_213877_(), "a survival player within 93 blocks");
        assertTrue(world.player.m_21023_(ModEffects.RADIATION.get()));
        assertTrue(world.player.m_21023_(MobEffects.f_19610_));
        assertTrue(sounds.stopped.contains(music));
        assertTrue(world.level.getForcedChunks().isEmpty());

        // This stalker is 761 blocks from the player at z 60.5, beyond 608, so it stays through
        // its first 200 ticks and leaves on tick 201.
        FullBodyStalker far = Spawn.at(world, ModEntities.FULL_BODY_STALKER, 0.5, 64.0, -700.5);
        world.tick(200);
        assertFalse(far.m_213877_());
        world.tick(1);
        assertTrue(far.m_213877_(), "no player within 608 blocks after its first 200 ticks");
    }
}
