package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.entity.TheSelralin;
import com.selralin.test.network.DeathCameraPacket;
import com.selralin.test.network.TheSelralinRoarShakePacket;
import example.RunWorld;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

// The camera shakes and turns that the monsters and their packets ask for, each frame.
class CameraTest {

    /**
     * Read anew on every call, so each check sees the camera of the frame just ticked.
     */
    private static Camera camera(RunWorld world) {
        return world.minecraft.f_91063_.m_109153_();
    }

    // How far this frame's camera is turned from the player's own yaw and pitch (the larger of the two).
    private static float shake(RunWorld world) {
        // Both axes are compared because a shake may move either; the larger gives one bound per
        // frame.
        return Math.max(Math.abs(camera(world).getYRot() - world.player.m_146908_()),
                Math.abs(camera(world).getXRot() - world.player.m_146909_()));
    }

    /**
     * Every entity goes in at y 64; only x and z differ between tests.
     */
    private static <T extends Entity> T place(RunWorld world, EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(world.level);
        entity.m_6034_(x, 64.0D, z);
        world.level.m_7967_(entity);
        return entity;
    }

    @Test
    void spikeHiderShakesTheCameraUntilItGoes() {
        RunWorld world = new RunWorld(0);
        SpikeHider spike = place(world, ModEntities.SPIKE_HIDER.get(), 0.5D, -40.5D);
        float most = 0.0F;
        // The spike lasts 200 ticks: 199 are checked here and it is gone after the 200th.
        for (int i = 0; i < 199; i++) {
            world.tick(1);
            assertTrue(shake(world) <= 2.0F); // intensity 5 x 0.8, half each way
            most = Math.max(most, shake(world));
        }
        assertTrue(most > 0.5F, "shaken through MountainRiseShake's ticks: " + most);
        world.tick(1);
        assertTrue(spike.m_213877_());
        // One more tick, so that a frame is drawn after its removal with no shake left.
        world.tick(1);
        assertEquals(0.0F, shake(world));
    }

    @Test
    void roarAndMountainRiseShakesFadeWithTheirTime() {
        RunWorld world = new RunWorld(0);
        world.tick(5); // a step shake of an earlier world is over
        HudTest.send(world, new TheSelralinRoarShakePacket(10));
        float most = 0.0F;
        // After the first tick 9 of the 10 ticks remain, so the bound is 1.5 x 9 / 10 = 1.35; the
        // 1.0E-4 absorbs float rounding.
        for (int left = 9; left > 0; left--) {
            world.tick(1);
            assertTrue(shake(world) <= 1.5F * left / 10.0F + 1.0E-4F);
            most = Math.max(most, shake(world));
        }
        assertTrue(most > 0.0F);
        world.tick(1);
        assertEquals(0.0F, shake(world));

        // a MountainSelralin looked at rises for 80 ticks, shaking the camera only while rising
        world.player.m_146922_(-90.0F);
        MountainSelralin mountain = place(world, ModEntities.MOUNTAIN_SELRALIN.get(), 100.5D, 0.5D);
        for (int i = 0; i < 100; i++) { // seen on the first client tick, looked at for 100 server ticks
            world.tick(1);
            assertEquals(0.0F, shake(world));
        }
        // The 101st tick is where the rise has begun.
        world.tick(1);
        assertEquals(MountainSelralin.State.RISING, mountain.getState());
        most = 0.0F;
        while (mountain.getState() == MountainSelralin.State.RISING) {
            world.tick(1);
            assertTrue(shake(world) <= 0.32F + 1.0E-4F);
            most = Math.max(most, shake(world));
        }
        assertTrue(most > 0.0F);
        world.tick(1);
        assertEquals(0.0F, shake(world));
    }

    @Test
    void seekingTheSelralinTurnsTheCameraUpToItThenItsStepsShakeIt() {
        RunWorld world = new RunWorld(0);
        TheSelralin selralin = place(world, ModEntities.THE_SELRALIN.get(), 100.5D, 0.5D);
        // It seeks from its first tick, and the camera is turned in that same tick.
        world.tick(1);
        assertEquals(TheSelralin.State.SEEKING, selralin.getState());
        assertEquals(-90.0F, camera(world).getYRot(), 1.0E-3F); // east, where it stands
        assertTrue(camera(world).getXRot() < -60.0F); // up to 200 blocks over it
        assertEquals(-90.0F, world.player.m_146908_(), 1.0E-3F); // the body turned too

        // After 101 ticks in all it chases, as in DeathSequenceTest.
        world.tick(100);
        assertEquals(TheSelralin.State.CHASING, selralin.getState());
        float most = 0.0F;
        for (int i = 0; i < 100; i++) { // its roar comes later, 120 ticks into the chase
            world.tick(1);
            assertTrue(shake(world) <= 0.3F);
            most = Math.max(most, shake(world));
        }
        assertTrue(most > 0.0F);
        assertTrue(world.minecraft.m_91106_().played.stream()
                .anyMatch(s -> s.getLocation().toString().startsWith("venominus:selralin.selralin_step")));
    }

    @Test
    void deathCameraWatchesItsTargetThenComesBack() throws InterruptedException {
        RunWorld world = new RunWorld(0);
        Entity target = place(world, ModEntities.MOUNTAIN_SPAWN_TEST.get(), 20.5D, 0.5D);
        HudTest.send(world, new DeathCameraPacket(target.m_19879_(), 20)); // 1 s: the first tick is well done by then
        world.tick(1);
        assertSame(target, camera(world).getEntity());
        assertEquals(20.5D, camera(world).m_90583_().f_82479_);

        // This waits for at most 60 ticks of 50 ms, 3 s in all, though the packet asked for only
        // 20 ticks.
        for (int i = 0; i < 60 && camera(world).getEntity() != world.player; i++) {
            Thread.sleep(50); // it switches back after the duration, 50 ms a tick, from its own thread
            world.tick(1);
        }
        assertSame(world.player, camera(world).getEntity());
    }
}
