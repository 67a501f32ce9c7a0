/*
 * Checks that a MountainStalker hidden behind a slope holds nine forced chunks while the player
 * cannot see it. Once the player moves into view, the seen packet arrives and the stalker leaves
 * exactly 60 ticks later, releasing its chunks.
 */
package com.selralin.test;

import static com.selralin.test.Spawn.delivered;
import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainStalker;
import com.selralin.test.network.MountainStalkerSeenPacket;
import example.RunWorld;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

// The MountainStalker holds its chunks until a player sees it (MountainStalkerSeenPacket), then leaves 60 ticks later.
class MountainStalkerTest {

    @Test
    void holdsItsChunksUntilSeenThenLeaves() {
        RunWorld world = new RunWorld(0);
        int seen = delivered(MountainStalkerSeenPacket.class);
        MountainStalker stalker = Spawn.at(world, ModEntities.MOUNTAIN_STALKER, 600.5, 185.0, 0.5);
        world.player.m_146922_(-90.0F);

        world.tick(100);
        assertFalse(stalker.foiVisto(), "the mountain slope hides it from the plains");
        assertEquals(9, world.level.getForcedChunks().size());
        // x 600.5 lies in chunk 600 / 16 = 37, and z 0.5 lies in chunk 0.
        assertTrue(world.level.getForcedChunks().contains(new ChunkPos(37, 0)));

        world.player.m_6034_(300.5, 184.0, 0.5);
        world.tick(2);
        assertTrue(stalker.foiVisto());
        assertEquals(seen + 1, delivered(MountainStalkerSeenPacket.class));
        // 59 ticks after being seen the stalker is still there; the 60th tick removes it.
        world.tick(59);
        assertFalse(stalker.m_213877_());
        world.tick(1);
        assertTrue(stalker.m_213877_());
        assertTrue(world.level.getForcedChunks().isEmpty());
    }
}
