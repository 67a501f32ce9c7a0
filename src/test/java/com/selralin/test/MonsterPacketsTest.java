/*
 * Sends each monster message once through NetworkHandler.CHANNEL, in both directions, and checks
 * the effect its handler leaves. On the server that means entity flags and state; on the client it
 * means static data, started and stopped music, drawn warning text, camera yaw and the camera
 * entity. The assertions follow each send with no tick between them, so the handlers have already
 * run when send returns in this harness. The entities are spawned behind the player so that
 * looking at them adds no packets of their own.
 */
package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.client.RadiationHudData;
import com.selralin.test.client.SelralinHorrorData;
import com.selralin.test.client.SpikeHiderShake;
import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.MountainStalker;
import com.selralin.test.network.DeathCameraPacket;
import com.selralin.test.network.LookStatePacket;
import com.selralin.test.network.MountainLookPacket;
import com.selralin.test.network.MountainStalkerSeenPacket;
import com.selralin.test.network.RadiationHudPacket;
import com.selralin.test.network.SelralinHorrorPacket;
import com.selralin.test.network.SelralinSoundPacket;
import com.selralin.test.network.SelralinWarningPacket;
import com.selralin.test.network.SpikeHiderShakePacket;
import com.selralin.test.network.TheSelralinRoarShakePacket;
import com.selralin.test.sound.SelralinMusicInstance;
import example.RunWorld;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

// The monsters' messages cross NetworkHandler.CHANNEL (encoded, decoded, handled on the other side) with their values.
class MonsterPacketsTest {

    @Test
    void eachMonsterMessageArrivesWithItsValues() {
        RunWorld world = new RunWorld(0);
        // Targets server-to-client sends at this test's player only.
        PacketDistributor.PacketTarget client = PacketDistributor.PLAYER.with(() -> world.player);

        // client -> server: the handler finds the entity by id in the sender's level (all behind the player, unseen)
        FullBodyStalker stalker = Spawn.at(world, ModEntities.FULL_BODY_STALKER, 0.5, 64.0, -150.5);
        MountainStalker mountainStalker = Spawn.at(world, ModEntities.MOUNTAIN_STALKER, 20.5, 64.0, -200.5);
        MountainSelralin mountain = Spawn.at(world, ModEntities.MOUNTAIN_SELRALIN, -20.5, 64.0, -200.5);
        // A false look marks the stalker as waiting to despawn, and a true look clears that mark.
        NetworkHandler.CHANNEL.sendToServer(new LookStatePacket(stalker.m_19879_(), false));
        assertTrue(stalker.esperandoDespawn());
        NetworkHandler.CHANNEL.sendToServer(new LookStatePacket(stalker.m_19879_(), true));
        assertFalse(stalker.esperandoDespawn());
        NetworkHandler.CHANNEL.sendToServer(new MountainStalkerSeenPacket(mountainStalker.m_19879_()));
        assertTrue(mountainStalker.foiVisto());
        // The look has to last 100 ticks, 5 s, before the mountain moves from CAMOUFLAGED to
        // RISING.
        NetworkHandler.CHANNEL.sendToServer(new MountainLookPacket(mountain.m_19879_(), true));
        world.tick(100);
        assertEquals(MountainSelralin.State.RISING, mountain.getState());

        // server -> client
        NetworkHandler.CHANNEL.send(client, new SelralinHorrorPacket(true));
        assertTrue(SelralinHorrorData.active && SelralinTest.selralinSky);
        NetworkHandler.CHANNEL.send(client, new SelralinHorrorPacket(false));
        // Turning the horror off clears both the client horror flag and the sky flag.
        assertFalse(SelralinHorrorData.active || SelralinTest.selralinSky);

        NetworkHandler.CHANNEL.send(client, new SelralinSoundPacket(true, 1.0D, 2.0D, 3.0D));
        List<SoundInstance> played = world.minecraft.m_91106_().played;
        // The start packet must have added the music as the newest played sound; the stop packet
        // then makes m_7767_ false on that same instance.
        SoundInstance music = played.get(played.size() - 1);
        assertInstanceOf(SelralinMusicInstance.class, music);
        NetworkHandler.CHANNEL.send(client, new SelralinSoundPacket(false, 1.0D, 2.0D, 3.0D));
        assertFalse(music.m_7767_());

        // The warning text is only checked after renderFrame has drawn it into lastGuiGraphics.
        NetworkHandler.CHANNEL.send(client, new SelralinWarningPacket("Still here."));
        NetworkHandler.CHANNEL.send(client, new SpikeHiderShakePacket(true, 3.5F));
        assertTrue(SpikeHiderShake.ativo);
        assertEquals(3.5F, SpikeHiderShake.intensidade);
        NetworkHandler.CHANNEL.send(client, new SpikeHiderShakePacket(false, 0.0F));
        assertFalse(SpikeHiderShake.ativo);
        // The handler copies the three values into RadiationHudData as active, fakeHealth and
        // fakeFood, in the order of the arguments.
        NetworkHandler.CHANNEL.send(client, new RadiationHudPacket(true, 7, 9));
        assertTrue(RadiationHudData.active);
        assertEquals(7, RadiationHudData.fakeHealth);
        assertEquals(9, RadiationHudData.fakeFood);
        NetworkHandler.CHANNEL.send(client, new TheSelralinRoarShakePacket(40));
        world.minecraft.renderFrame(1.0F);
        assertTrue(world.minecraft.lastGuiGraphics.texts().contains("Still here."));
        // After the roar shake, the camera's yaw no longer equals the player's yaw.
        assertNotEquals(world.player.m_146908_(), world.minecraft.f_91063_.m_109153_().getYRot(), "the roar shakes the camera");

        // The death camera finds the stalker by entity id, and m_91288_ then returns that same
        // object.
        NetworkHandler.CHANNEL.send(client, new DeathCameraPacket(stalker.m_19879_(), 100));
        assertSame(stalker, world.minecraft.m_91288_());
    }
}
