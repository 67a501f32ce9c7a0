package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.network.LookStatePacket;
import com.selralin.test.network.MountainLookPacket;
import example.RunWorld;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

// The client tells the server when its player looks at a FullBodyStalker or a MountainSelralin.
class ObserverTest {

    /**
     * This is the same JVM-wide counter as Spawn.delivered, so the test only compares differences.
     */
    private static int delivered(Class<?> packet) {
        return SimpleChannel.DELIVERED.getOrDefault(packet, 0);
    }

    @Test
    void lookingAtTheStalkerAndAwaySendsLookState() {
        RunWorld world = new RunWorld(0);
        int before = delivered(LookStatePacket.class);
        FullBodyStalker stalker = HudTest.stalker(world, 150.5D); // straight ahead
        world.tick(2); // the first frame places the camera
        assertEquals(before + 1, delivered(LookStatePacket.class));
        world.tick(20);
        assertEquals(before + 1, delivered(LookStatePacket.class)); // sent once while the look lasts
        assertFalse(stalker.esperandoDespawn());

        // Turning to face the other way sends one false.
        world.player.m_146922_(180.0F);
        world.tick(1);
        assertEquals(before + 2, delivered(LookStatePacket.class));
        assertTrue(stalker.esperandoDespawn()); // looked away: the server starts its despawn
    }

    @Test
    void mountainLookNeedsItInFrontAndNoTerrainBetween() {
        RunWorld world = new RunWorld(0);
        int before = delivered(MountainLookPacket.class);
        MountainSelralin mountain = ModEntities.MOUNTAIN_SELRALIN.get().m_20615_(world.level);
        mountain.m_6034_(400.5D, 100.0D, 0.5D); // buried in the mountain east of x = 150
        world.level.m_7967_(mountain);
        world.player.m_146922_(-90.0F); // facing east
        world.tick(5);
        // With terrain in the line of sight, nothing is sent.
        assertEquals(before, delivered(MountainLookPacket.class));

        mountain.m_6034_(100.5D, 64.0D, 0.5D); // on the open plain, but beside the player's view
        // Yaw 0 faces south, 90 degrees away from the mountain to the east.
        world.player.m_146922_(0.0F);
        world.tick(5);
        assertEquals(before, delivered(MountainLookPacket.class));

        // Facing it over open ground sends the look on the very next tick.
        world.player.m_146922_(-90.0F);
        world.tick(1);
        assertEquals(before + 1, delivered(MountainLookPacket.class));
        world.tick(100);
        assertEquals(MountainSelralin.State.RISING, mountain.getState()); // looked at for 5 seconds

        // Turning west sends the end of the look.
        world.player.m_146922_(90.0F);
        world.tick(1);
        assertEquals(before + 2, delivered(MountainLookPacket.class));
    }

    private static MountainSelralin mountain(RunWorld world, double x) {
        MountainSelralin mountain = ModEntities.MOUNTAIN_SELRALIN.get().m_20615_(world.level);
        mountain.m_6034_(x, 64.0D, 0.5D); // on the open plain
        world.level.m_7967_(mountain);
        return mountain;
    }

    @Test
    void turningFromOneStalkerStraightToAnotherMovesTheLook() {
        RunWorld world = new RunWorld(0);
        int before = delivered(LookStatePacket.class);
        FullBodyStalker first = HudTest.stalker(world, 150.5D); // ahead
        FullBodyStalker second = HudTest.stalker(world, -150.5D); // behind
        world.tick(2);
        assertEquals(before + 1, delivered(LookStatePacket.class));

        world.player.m_146922_(180.0F); // from the first straight to the second, no tick seeing none
        world.tick(1);
        assertEquals(before + 3, delivered(LookStatePacket.class)); // false for the first, true for the second
        assertTrue(first.esperandoDespawn());
        assertFalse(second.esperandoDespawn());

        // With both gone, the next tick sends a single false, for the second stalker.
        first.m_146870_();
        second.m_146870_();
        world.tick(1); // sees none: the look ends
        assertEquals(before + 4, delivered(LookStatePacket.class));
    }

    @Test
    void turningFromOneMountainStraightToAnotherMovesTheLook() {
        RunWorld world = new RunWorld(0);
        int before = delivered(MountainLookPacket.class);
        MountainSelralin first = mountain(world, 100.5D); // east
        MountainSelralin second = mountain(world, -100.5D); // west
        world.player.m_146922_(-90.0F);
        world.tick(2);
        assertEquals(before + 1, delivered(MountainLookPacket.class));

        world.player.m_146922_(90.0F); // from the first straight to the second
        world.tick(1);
        // Two messages: false for the first mountain and true for the second.
        assertEquals(before + 3, delivered(MountainLookPacket.class));
        world.tick(100);
        assertEquals(MountainSelralin.State.CAMOUFLAGED, first.getState()); // no longer looked at
        assertEquals(MountainSelralin.State.RISING, second.getState()); // looked at for 5 seconds

        // Yaw 0 faces south, which sees neither the east nor the west mountain, so one false is
        // sent for the second.
        world.player.m_146922_(0.0F); // sees neither
        world.tick(1);
        assertEquals(before + 4, delivered(MountainLookPacket.class));
    }
}
