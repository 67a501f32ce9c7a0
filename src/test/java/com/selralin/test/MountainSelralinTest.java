/*
 * Follows a MountainSelralin through its states by ticking a RunWorld and reading its state,
 * position and forced chunks, plus the sound packets sent to the player's connection. In the first
 * test the player watches it from the start. In the second the player faces away, so only the
 * one-minute timer applies. The third forces CHASING with the player deep below it to check that
 * it digs. Roars are compared as SoundEvent objects from ModSounds.
 */
package com.selralin.test;

import static com.selralin.test.Spawn.delivered;
import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.MountainSelralin.State;
import com.selralin.test.network.MountainLookPacket;
import com.selralin.test.sound.ModSounds;
import example.RunWorld;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

// The MountainSelralin lies camouflaged, rises when watched for 5 s or after a minute, chases with its roars, and leaves.
class MountainSelralinTest {

    /**
     * Returns the sound event of every ClientboundSoundPacket sent to the player, in the order
     * sent.
     */
    private static List<SoundEvent> roars(RunWorld world) {
        return world.player.f_8906_.sent.stream().filter(ClientboundSoundPacket.class::isInstance)
                .map(p -> ((ClientboundSoundPacket) p).sound.m_203334_()).toList();
    }

    /**
     * Returns the newest roar; get throws when no roar has been sent.
     */
    private static SoundEvent lastRoar(RunWorld world) {
        List<SoundEvent> roars = roars(world);
        return roars.get(roars.size() - 1);
    }

    @Test
    void watchedItRisesChasesRoarsAndLeavesWhenThePlayerIsFar() {
        RunWorld world = new RunWorld(0);
        world.minecraft.renderFrame(1.0F); // the camera starts at this player's eyes, not where an earlier test left it
        int looks = delivered(MountainLookPacket.class);
        MountainSelralin mountain = Spawn.at(world, ModEntities.MOUNTAIN_SELRALIN, 0.5, 64.0, 200.5);

        world.tick(1);
        assertEquals(looks + 1, delivered(MountainLookPacket.class), "the player looks at it");
        assertEquals(State.CAMOUFLAGED, mountain.getState());
        assertTrue(List.of(ModSounds.ROAR1.get(), ModSounds.ROAR2.get(), ModSounds.SONICAURA.get()).contains(lastRoar(world)));

        // At tick 111, 100 ticks of looking have passed, so it is RISING and its latest roar is
        // ROAR6.
        world.tick(110);
        assertEquals(State.RISING, mountain.getState());
        assertSame(ModSounds.ROAR6.get(), lastRoar(world));
        assertTrue(mountain.getRisingTimer() > 0);

        // 80 more ticks finish the rise. After 120 ticks of chasing it has moved from z 200.5 to
        // below 160.
        world.tick(80);
        assertEquals(State.CHASING, mountain.getState());
        world.tick(120);
        assertTrue(List.of(ModSounds.ROAR3.get(), ModSounds.ROAR4.get(), ModSounds.ROAR5.get()).contains(lastRoar(world)));
        assertTrue(mountain.m_20189_() < 160.0D, "it comes for the player");
        assertEquals(9, world.level.getForcedChunks().size(), "its chunks follow it");
        assertTrue(world.level.getForcedChunks().contains(mountain.m_146902_()));

        // At z -700.5 the player is far over 640 blocks away, so one tick removes it, gives the
        // player an effect and frees its chunks.
        world.player.m_6034_(0.5, 64.0, -700.5);
        world.tick(1);
        assertTrue(mountain.m_213877_(), "over 640 blocks from the nearest player");
        assertTrue(world.player.m_21023_(MobEffects.f_216964_));
        assertTrue(world.level.getForcedChunks().isEmpty());
    }

    @Test
    void unwatchedItRisesAfterAMinuteAndItLeavesAPlayerFarBelow() {
        RunWorld world = new RunWorld(0);
        // Yaw 180 turns the player away, so only the timer can make it rise.
        world.player.m_146922_(180.0F);
        MountainSelralin mountain = Spawn.at(world, ModEntities.MOUNTAIN_SELRALIN, 0.5, 64.0, 200.5);

        // At tick 1199 it is still CAMOUFLAGED, and at tick 1200, 60 s, it is RISING.
        world.tick(1199);
        assertEquals(State.CAMOUFLAGED, mountain.getState());
        assertEquals(2, roars(world).size(), "a camouflaged roar every 35 s");
        world.tick(1);
        assertEquals(State.RISING, mountain.getState());

        // At y 170 this one is 106 blocks above the player at y 64.
        MountainSelralin above = Spawn.at(world, ModEntities.MOUNTAIN_SELRALIN, 100.5, 170.0, 0.5);
        world.tick(1);
        assertTrue(above.m_213877_(), "the player is 106 blocks below");
    }

    @Test
    void chasingItDigsDownToAPlayerBuriedFortyBlocksBelowIt() {
        RunWorld world = new RunWorld(0);
        // The player stands at y 24, with the blocks at y 24 and 25 recorded as destroyed, forty
        // blocks below the mountain at y 64.
        world.player.m_6034_(0.5, 24.0, 0.5);
        world.level.getDestroyedBlocks().addAll(List.of(new BlockPos(0, 24, 0), new BlockPos(0, 25, 0)));
        MountainSelralin mountain = Spawn.at(world, ModEntities.MOUNTAIN_SELRALIN, 0.5, 64.0, 0.5);
        mountain.setState(State.CHASING);

        world.tick(1);
        assertTrue(world.level.getDestroyedBlocks().size() > 2, "it digs, though the player is over 30 blocks away");
        // Ticks until the player loses health, at most 2400 ticks; the single hit takes exactly 10
        // of the 20.
        for (int i = 0; i < 2400 && world.player.m_21223_() == 20.0F; i++) {
            world.tick(1);
        }
        assertEquals(10.0F, world.player.m_21223_(), "it reaches the player");
        assertTrue(mountain.m_20186_() < 40.0D, "it went down its pit");
    }
}
