/*
 * Tests a player's death near a chasing TheSelralin. chasingSelralin places one 300 blocks along z
 * and checks that it is chasing after 101 ticks. With a second player killed, one death-camera
 * packet goes out, the client camera moves to the dead player, and the client player gets
 * darkness. Exactly 100 ticks later the Selralin is gone, the client player is dead, and no chunks
 * stay forced. Alone, a camouflaged MountainSelralin outlives the player's death, while a chaser
 * that kills the player leaves at once without a camera packet.
 */
package com.selralin.test;

import static com.selralin.test.Spawn.delivered;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.TheSelralin;
import com.selralin.test.network.DeathCameraPacket;
import example.RunWorld;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

// A player killed near a chasing Selralin: in multiplayer everyone gets darkness and the death camera, and 5 s later
// everyone dies and the Selralin leaves; alone, the Selralin just leaves.
class DeathSequenceTest {

    private static TheSelralin chasingSelralin(RunWorld world) {
        TheSelralin selralin = Spawn.at(world, ModEntities.THE_SELRALIN, 0.5, 64.0, 300.5);
        // The state is checked right after these 101 ticks, so any change to the seek time before
        // the chase breaks this helper.
        world.tick(101);
        assertEquals(TheSelralin.State.CHASING, selralin.getState());
        return selralin;
    }

    @Test
    void deathInMultiplayerLocksTheCamerasThenEndsEveryone() {
        RunWorld world = new RunWorld(0);
        ServerPlayer other = new ServerPlayer(world.server, world.level, new GameProfile(UUID.randomUUID(), "Other"));
        other.m_6034_(0.5, 64.0, 20.5);
        world.level.addPlayer(other);
        world.player.setGameMode(true, false);
        // The delivered count is read first, since earlier tests in the same JVM have already sent
        // packets and only the difference is checked.
        int cameras = delivered(DeathCameraPacket.class);
        TheSelralin selralin = chasingSelralin(world);

        // A 100-point hit whose damage source names the Selralin as the attacking mob, so the
        // death counts as caused by it.
        other.m_6469_(other.m_269291_().m_269333_(selralin), 100.0F);
        assertEquals(cameras + 1, delivered(DeathCameraPacket.class));
        assertSame(other, world.minecraft.m_91288_(), "the client's camera is on the dead player");
        assertTrue(world.player.m_21023_(MobEffects.f_216964_));

        // Split as 99 ticks then 1, so the check pins the end to exactly 100 ticks (5 s) after the
        // death, not merely at some point later.
        world.tick(99);
        assertFalse(selralin.m_213877_());
        assertTrue(world.player.m_6084_());
        world.tick(1);
        assertTrue(selralin.m_213877_());
        assertFalse(world.player.m_6084_(), "even in creative");
        // When the Selralin leaves, every chunk it had forced is released.
        assertTrue(world.level.getForcedChunks().isEmpty());
    }

    @Test
    void aloneTheChaserJustLeavesAndAHiddenSelralinIsNoCause() {
        RunWorld world = new RunWorld(0);
        int cameras = delivered(DeathCameraPacket.class);
        MountainSelralin hidden = Spawn.at(world, ModEntities.MOUNTAIN_SELRALIN, 0.5, 64.0, -200.5);
        world.tick(1);
        // This damage source has no Selralin behind it, so the nearby hidden MountainSelralin must
        // not count as the cause.
        world.player.m_6469_(world.player.m_269291_().m_269425_(), 100.0F);
        world.tick(1);
        assertFalse(hidden.m_213877_(), "camouflaged, not chasing");

        world = new RunWorld(0);
        world.player.setGameMode(true, false);
        TheSelralin selralin = chasingSelralin(world);
        world.player.setGameMode(false, false);
        world.player.m_6469_(world.player.m_269291_().m_269333_(selralin), 100.0F);
        assertTrue(selralin.m_213877_());
        assertTrue(world.player.m_21023_(MobEffects.f_216964_));
        // Alone, no death-camera packet is sent, so the count is unchanged.
        assertEquals(cameras, delivered(DeathCameraPacket.class));
    }
}
