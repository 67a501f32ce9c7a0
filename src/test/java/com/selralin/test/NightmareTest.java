package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.client.NightmareManager;
import com.selralin.test.client.NightmareScreen;
import example.RunWorld;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// A sleeping player may get a nightmare screen that plays its sound, shows its lines in time and closes.
// In order: the manager remembers the day of the last nightmare for the whole JVM.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NightmareTest {
    // per event: its length in ticks and the second its first line gives way to the second
    private static final int[] DURATION = {300, 340, 540, 280, 240};
    /**
     * These are in seconds, and 20 ticks make a second. Event 0 switches lines at tick 140 of 300.
     */
    private static final int[] SECOND_LINE_AT = {7, 4, 7, 4, 8};

    // Sleeps (each time past the 100-tick sleep timer) until a nightmare opens or the tries run out; returns the tries.
    private static int sleepUntilNightmare(RunWorld world, int tries) {
        // At one chance in five per sleep, 80 sleeps all fail with odds 0.8^80, about 2e-8.
        for (int i = 1; i <= tries; i++) {
            world.player.startSleeping();
            world.tick(100);
            if (world.minecraft.f_91080_ instanceof NightmareScreen) {
                return i;
            }
            // Waking up and ticking once makes the next try a fresh sleep.
            world.player.stopSleeping();
            world.tick(1);
        }
        return -1;
    }

    private static List<String> texts(RunWorld world) {
        return world.minecraft.lastGuiGraphics.texts();
    }

    @Test
    @Order(1)
    void sleepingBringsANightmareThatShowsItsLinesAndEnds() {
        RunWorld world = new RunWorld(0);
        assertTrue(sleepUntilNightmare(world, 80) > 0); // one chance in five per sleep
        NightmareScreen screen = (NightmareScreen) world.minecraft.f_91080_;
        int event = NightmareManager.getCurrentEvent();
        List<SoundInstance> played = world.minecraft.m_91106_().played;
        // Sounds are numbered from 1: event 0 plays nightmare_text_1.
        assertEquals("venominus:nightmare.nightmare_text_" + (event + 1), played.get(played.size() - 1).getLocation().toString());

        assertEquals(0, screen.getElapsedTicks());
        assertEquals(1, texts(world).size());
        String first = texts(world).get(0);
        // For event 0 this is 7 * 20 - 1 = 139 ticks, still showing the first line.
        world.tick(SECOND_LINE_AT[event] * 20 - 1);
        assertEquals(List.of(first), texts(world));
        world.tick(1);
        assertEquals(1, texts(world).size());
        assertNotEquals(first, texts(world).get(0));

        // For event 0 this is 300 - 140 - 1 = 159 ticks, leaving the screen open one tick before
        // its end.
        world.tick(DURATION[event] - SECOND_LINE_AT[event] * 20 - 1);
        assertSame(screen, world.minecraft.f_91080_);
        assertTrue(NightmareManager.isActive());
        world.tick(1);
        assertTrue(screen.isFinished());
        assertNull(world.minecraft.f_91080_);
        assertFalse(NightmareManager.isActive());
    }

    @Test
    @Order(2)
    void noNightmareBeforeTheSleepTimerNorAgainWithinTenDays() {
        // The first test had its nightmare on day 0. Day 20 is well past ten days later, so one
        // may come again.
        RunWorld world = new RunWorld(20);
        world.player.startSleeping();
        world.tick(99);
        assertNull(world.minecraft.f_91080_);
        world.player.stopSleeping();

        assertTrue(sleepUntilNightmare(world, 80) > 0);
        world.tick(DURATION[NightmareManager.getCurrentEvent()]);
        world.player.stopSleeping();

        // The last nightmare fell on day 20. Day 29 is 9 days on and blocked, while day 30 is 10
        // days on and allowed again. Without the block, 25 tries would all fail only with odds
        // 0.8^25, about 0.4 %.
        world.level.setDayTime(29 * 24000L);
        assertEquals(-1, sleepUntilNightmare(world, 25));
        world.level.setDayTime(30 * 24000L);
        assertTrue(sleepUntilNightmare(world, 80) > 0);
    }
}
