/*
 * Spawns TheSelralin 100 blocks from the player and follows its states tick by tick: seeking
 * first, then chasing. The first test checks the hit, the push, the roar and how the forced chunks
 * move with it; the second checks the chase's time limit and that a player's attack does nothing;
 * the third buries the player 40 blocks below it. The assertions read health, position, the state,
 * the level's forced chunks, the sent packets and the roar-shake delivery tally.
 */
package com.selralin.test;

import static com.selralin.test.Spawn.delivered;
import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.TheSelralin;
import com.selralin.test.entity.TheSelralin.State;
import com.selralin.test.network.TheSelralinRoarShakePacket;
import example.RunWorld;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

// TheSelralin seeks for 100 ticks, then chases: roars with a camera shake, hurts and pushes the player,
// moves its forced chunks along, and leaves after 8 minutes of chasing.
class TheSelralinTest {

    @Test
    void seeksThenChasesRoarsHitsAndPushesThePlayer() {
        RunWorld world = new RunWorld(0);
        // The roar-shake tally is static and may hold deliveries from earlier tests, so only its
        // growth is asserted.
        int shakes = delivered(TheSelralinRoarShakePacket.class);
        TheSelralin selralin = Spawn.at(world, ModEntities.THE_SELRALIN, 0.5, 64.0, 100.5);

        world.tick(1);
        assertEquals(State.SEEKING, selralin.getState());
        // z 100.5 lies in chunk row 6 (100.5 / 16 = 6.28, rounded down), the chunk it was spawned
        // in.
        assertTrue(world.level.getForcedChunks().contains(new ChunkPos(0, 6)));
        world.tick(100);
        assertEquals(State.CHASING, selralin.getState());

        // It stops on the first tick the health differs from 20, or after 200 ticks.
        for (int i = 0; i < 200 && world.player.m_21223_() == 20.0F; i++) {
            world.tick(1);
        }
        assertEquals(10.0F, world.player.m_21223_(), "half the player's health");
        world.tick(1);
        // z goes from 0.5 to -0.9, 1.4 blocks along negative z, away from the entity at z 100.5,
        // and y rises by 0.25.
        assertEquals(0.5D - 1.4D, world.player.m_20189_(), 1.0E-6, "pushed away from it");
        assertEquals(64.25D, world.player.m_20186_(), 1.0E-6);
        // Nine chunks are forced, one of them the chunk it stands in now.
        assertEquals(9, world.level.getForcedChunks().size());
        assertTrue(world.level.getForcedChunks().contains(selralin.m_146902_()));
        assertFalse(world.level.getForcedChunks().contains(new ChunkPos(0, 6)), "the old chunks were released");

        world.player.setGameMode(true, false);
        world.tick(130);
        assertEquals(shakes + 1, delivered(TheSelralinRoarShakePacket.class), "the first chasing roar, 120 ticks in");
        assertTrue(world.player.f_8906_.sent.stream().anyMatch(ClientboundSoundPacket.class::isInstance));
        // The health is still 10 after 130 more ticks, so no further hit landed in that time.
        assertEquals(10.0F, world.player.m_21223_());
    }

    @Test
    void leavesAfterEightMinutesOfChasingAndPlayersCannotHurtIt() {
        RunWorld world = new RunWorld(0);
        world.player.setGameMode(true, false);
        TheSelralin selralin = Spawn.at(world, ModEntities.THE_SELRALIN, 0.5, 64.0, 100.5);

        // After 100 ticks it is still seeking and on the 101st it chases, the same switch the
        // first test sees after 1 + 100 ticks.
        world.tick(100);
        assertEquals(State.SEEKING, selralin.getState());
        world.tick(1);
        assertEquals(State.CHASING, selralin.getState());
        assertFalse(selralin.m_6469_(world.player.m_269291_().m_269333_(world.player), 100.0F));
        // 50000 is its full health, unchanged by the 100-point hit.
        assertEquals(50000.0F, selralin.m_21223_());

        // Removal comes 9600 ticks after the chase began, 8 minutes at 20 ticks a second: 9599 are
        // not enough, the next one is.
        world.tick(9599);
        assertFalse(selralin.m_213877_());
        world.tick(1);
        assertTrue(selralin.m_213877_());
        assertTrue(world.player.m_21023_(MobEffects.f_216964_));
        assertTrue(world.level.getForcedChunks().isEmpty());
    }

    @Test
    void chasingItDigsDownToAPlayerBuriedFortyBlocksBelowIt() {
        RunWorld world = new RunWorld(0);
        world.player.m_6034_(0.5, 24.0, 0.5);
        // The player stands at y 24, 40 blocks under the entity spawned at y 64; the two listed
        // blocks are cleared around the player.
        world.level.getDestroyedBlocks().addAll(List.of(new BlockPos(0, 24, 0), new BlockPos(0, 25, 0)));
        TheSelralin selralin = Spawn.at(world, ModEntities.THE_SELRALIN, 0.5, 64.0, 0.5);

        world.tick(102);
        assertEquals(State.CHASING, selralin.getState());
        // More than the two cleared blocks are destroyed, so the entity broke the rest itself.
        assertTrue(world.level.getDestroyedBlocks().size() > 2, "it digs, though the player is over 30 blocks away");
        // Up to 2400 ticks for it to dig down and land the half-health hit.
        for (int i = 0; i < 2400 && world.player.m_21223_() == 20.0F; i++) {
            world.tick(1);
        }
        assertEquals(10.0F, world.player.m_21223_(), "it reaches the player");
        assertTrue(selralin.m_20186_() < 40.0D, "it went down its pit");
    }
}
