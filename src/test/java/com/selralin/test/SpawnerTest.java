package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.MountainStalker;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.entity.TheSelralin;
import example.RunWorld;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Spawning by the Config windows and natural spawning, in the example's world; then the rules they rest on.
class SpawnerTest {

    /**
     * This is copied when the class loads, before any test edits Config.spawnWindows.
     */
    private static final List<SpawnWindow> DEFAULT_WINDOWS = List.copyOf(Config.spawnWindows);

    @AfterEach
    void restoreConfig() {
        // A new mutable list, because tests replace or add windows.
        Config.spawnWindows = new ArrayList<>(DEFAULT_WINDOWS);
        Config.spawnMode = 0;
        Config.loopAfterLastWindow = false;
        // Zero weights keep natural spawning off unless a test raises one.
        Config.naturalSpawnSpikeHider = Config.naturalSpawnFullBodyStalker = Config.naturalSpawnMountainSelralin = 0;
        Config.naturalSpawnTheSelralin = Config.naturalSpawnMountainStalker = 0;
    }

    /** Sets the day and runs 200 ticks: one spawn check. */
    private static void checkOn(RunWorld world, long day) {
        // A day is 24000 ticks, so day 69 starts at tick 1,656,000. The spawner checks every 200
        // ticks.
        world.level.setDayTime(day * 24000L);
        world.tick(200);
    }

    private static CompoundTag saved(RunWorld world) {
        // Save first, so the tag read below holds the spawner's current state.
        world.level.m_8895_().save();
        return world.level.m_8895_().getSaved("bloodtest_spawn_data").m_128469_("data");
    }

    private static List<CompoundTag> opportunities(RunWorld world, String type) {
        // 10 is the NBT compound tag id, so only compound entries are read.
        ListTag list = saved(world).m_128437_("Opportunities", 10);
        List<CompoundTag> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (type.equals(list.m_128728_(i).m_128461_("Type"))) {
                result.add(list.m_128728_(i));
            }
        }
        return result;
    }

    private static Set<Long> days(RunWorld world, String type) {
        Set<Long> days = new TreeSet<>();
        opportunities(world, type).forEach(o -> days.add(o.m_128454_("ScheduledDay")));
        return days;
    }

    private static <T extends Entity> List<T> all(RunWorld world, Class<T> type) {
        // The box spans ±30,000,000 across and y = -64 to 320, which takes in the whole level.
        return world.level.m_45976_(type, new AABB(-3.0E7D, -64.0D, -3.0E7D, 3.0E7D, 320.0D, 3.0E7D));
    }

    /** Ticks until one entity of the type is there (at most the given ticks), so it is seen where it was placed. */
    private static <T extends Entity> T awaitOne(RunWorld world, Class<T> type, int maxTicks) {
        // Stop as soon as one exists, so the checks see it before it moves.
        for (int t = 0; t < maxTicks && all(world, type).isEmpty(); t++) {
            world.tick(1);
        }
        assertEquals(1, all(world, type).size(), type.getSimpleName());
        return all(world, type).get(0);
    }

    /** Between 160 and 384 blocks from the player, on free blocks, at or above the ground. */
    private static void assertPlaced(RunWorld world, Entity e) {
        // m_20280_ gives a squared distance, so its square root is taken.
        double distance = Math.sqrt(world.player.m_20280_(e));
        assertTrue(distance >= 160.0D && distance <= 384.0D, "distance " + distance);
        BlockPos pos = e.m_20183_();
        assertTrue(world.level.m_8055_(pos).m_60812_(world.level, pos).m_83281_(), "free block at " + pos);
        assertTrue(pos.m_123342_() >= RunWorld.surfaceHeight(pos.m_123341_(), pos.m_123343_()), "above ground at " + pos);
    }

    /** Mountain spawns come out on the ridge's far side (its top is at x = 230), below the top, hidden from the player. */
    private static void assertBehindTheRidge(RunWorld world, Entity e) {
        assertPlaced(world, e);
        assertTrue(e.m_20185_() > 230.0D && e.m_20186_() < 184.0D, "at " + e.m_20183_());
    }

    @Test
    void theFirstWindowBringsAMountainStalkerBehindTheMountain() throws Exception {
        RunWorld world = new RunWorld(1); // default window 1: day 1, one MountainStalker
        // 200 ticks make one spawn check.
        world.tick(200);

        CompoundTag data = saved(world);
        assertEquals(1, data.m_128451_("CurrentWindow"));
        assertEquals(1L, data.m_128454_("LastDay"));
        CompoundTag opportunity = opportunities(world, "MOUNTAIN_STALKER").get(0);
        assertEquals(1L, opportunity.m_128454_("ScheduledDay"));
        assertTrue(opportunity.m_128471_("CooldownStarted"));
        int cooldown = opportunity.m_128451_("CooldownTicks");
        // 2400 to 9600 ticks is 2 to 8 minutes.
        assertTrue(cooldown >= 2400 && cooldown <= 9600, "cooldown " + cooldown);

        // 11000 ticks covers the longest cooldown of 9600 plus a check's 200 ticks.
        assertBehindTheRidge(world, awaitOne(world, MountainStalker.class, 11000));
        assertTrue(opportunities(world, "MOUNTAIN_STALKER").get(0).m_128471_("Completed"));
    }

    @Test
    void afterTheLastWindowTheConfigWeightsSpawnAndLoopingStartsTheWindowsOver() throws Exception {
        Config.naturalSpawnTheSelralin = 1000;
        RunWorld world = new RunWorld(35); // the default windows end on day 34
        // Day 35 is past the last window, so only the TheSelralin weight can spawn it.
        TheSelralin the = awaitOne(world, TheSelralin.class, 200);
        assertPlaced(world, the);
        assertTrue(the.m_20189_() < -150.0D, "behind the player, who looks south");
        the.m_146870_();

        Config.spawnMode = 1; // natural mode: windows are ignored, on any day
        // Day 5 lies inside the windows, yet natural mode still spawns.
        world.level.setDayTime(5 * 24000L);
        awaitOne(world, TheSelralin.class, 200).m_146870_();

        Config.spawnMode = 0;
        Config.loopAfterLastWindow = true;
        checkOn(world, 69); // day 69 = day 1 of the third cycle: window 1 again, no natural spawn
        assertEquals(1, saved(world).m_128451_("CurrentWindow"));
        assertEquals(Set.of(69L), days(world, "MOUNTAIN_STALKER"));
        // 2000 ticks is ten checks with no natural spawn while window 1 runs again.
        world.tick(2000);
        assertTrue(all(world, TheSelralin.class).isEmpty());
    }

    @Test
    void windowsAreChosenByDayAndLoopedWithTheCycleOffset() throws Exception {
        RunWorld world = new RunWorld(2);
        world.tick(200);
        assertEquals(0, saved(world).m_128451_("CurrentWindow"), "day 2 lies between windows 1 and 2");
        checkOn(world, 10);
        // Day 10 lies in window 3.
        assertEquals(3, saved(world).m_128451_("CurrentWindow"));
        checkOn(world, 40);
        assertEquals(0, saved(world).m_128451_("CurrentWindow"), "after the last window, no loop");

        Config.loopAfterLastWindow = true; // cycle: days 1-34
        checkOn(world, 0); // a new world's first day comes before the first window, looping or not
        assertEquals(0, saved(world).m_128451_("CurrentWindow"));
        // 55 = 21 + 34, so window 4 (days 21-27) falls on days 55-61.
        checkOn(world, 55); // its first day: no day of it has passed, so no MountainSelralin is moved on past day 61
        assertEquals(4, saved(world).m_128451_("CurrentWindow"));
        long day = days(world, "MOUNTAIN_SELRALIN").iterator().next();
        assertTrue(day >= 55 && day <= 61, "window 4 (days 21-27) shifted by 34: " + day);

        // a single window loops too, each cycle afresh
        Config.spawnWindows = new ArrayList<>(List.of(new SpawnWindow(1, 1, 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0)));
        checkOn(world, 63);
        assertTrue(Set.of(Set.of(63L), Set.of(64L)).contains(days(world, "SPIKE_HIDER")));
        checkOn(world, 65);
        assertEquals(1, saved(world).m_128451_("CurrentWindow"));
        assertTrue(Set.of(Set.of(65L), Set.of(66L)).contains(days(world, "SPIKE_HIDER")), "" + days(world, "SPIKE_HIDER"));
    }

    @Test
    void eachTypeGetsItsCountOnDaysOfItsOwn() throws Exception {
        // SpikeHider 2-1 (max below min: 2), FullBodyStalker -3-0 (none), MountainSelralin 1-1, TheSelralin 3-3 on 4 days
        Config.spawnWindows = new ArrayList<>(List.of(new SpawnWindow(1, 1, 4, 2, 1, -3, 0, 1, 1, 0, 0, 3, 3)));
        RunWorld world = new RunWorld(1);
        world.tick(200);
        assertEquals(2, opportunities(world, "SPIKE_HIDER").size());
        assertEquals(0, opportunities(world, "FULL_BODY_STALKER").size());
        assertEquals(1, opportunities(world, "MOUNTAIN_SELRALIN").size());
        assertEquals(1, opportunities(world, "THE_SELRALIN").size(), "only one day was left");
        Set<Long> all = new TreeSet<>(days(world, "SPIKE_HIDER"));
        all.addAll(days(world, "MOUNTAIN_SELRALIN"));
        all.addAll(days(world, "THE_SELRALIN"));
        // Each of the four days holds only one spawn, and no two types share a day.
        assertEquals(Set.of(1L, 2L, 3L, 4L), all);
    }

    @Test
    void cooldownsOneSelralinAtATimeAndMissedDays() throws Exception {
        // A window on days 1-2 with one SpikeHider and one TheSelralin.
        Config.spawnWindows = new ArrayList<>(List.of(new SpawnWindow(1, 1, 2, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1)));
        RunWorld world = new RunWorld(1);
        MountainStalker stalker = ModEntities.MOUNTAIN_STALKER.get().m_20615_(world.level);
        stalker.m_7678_(0.5D, 64.0D, -250.5D, 0.0F, 0.0F);
        world.level.m_7967_(stalker);
        // The MountainStalker in the level keeps both cooldowns from starting.
        world.tick(200);
        assertEquals(2, saved(world).m_128437_("Opportunities", 10).size());
        assertTrue(opportunities(world, "SPIKE_HIDER").stream().noneMatch(o -> o.m_128471_("CooldownStarted"))
                && opportunities(world, "THE_SELRALIN").stream().noneMatch(o -> o.m_128471_("CooldownStarted")),
                "a Selralin is in the world: nothing starts");

        stalker.m_146870_();
        checkOn(world, 3); // both days passed: the SpikeHider lost its chance, TheSelralin comes the next day
        assertEquals(1, saved(world).m_128437_("Opportunities", 10).size());
        assertEquals(Set.of(4L), days(world, "THE_SELRALIN"));
        assertFalse(opportunities(world, "THE_SELRALIN").get(0).m_128471_("CooldownStarted"), "it waits for day 4");

        checkOn(world, 4); // each check takes 200 ticks off the cooldown; the spawn comes when it runs out
        int cooldown = opportunities(world, "THE_SELRALIN").get(0).m_128451_("CooldownTicks");
        for (int left = cooldown; left > 200; left -= 200) {
            assertEquals(left, opportunities(world, "THE_SELRALIN").get(0).m_128451_("CooldownTicks"));
            // The last 1200 ticks is 60 s.
            assertEquals(left <= 1200, GeneralSelralinSpawner.shouldBlockRuntimeSound(world.level),
                    "runtime sounds are held back in the last minute");
            world.tick(200);
            assertTrue(all(world, TheSelralin.class).isEmpty());
        }
        // 2000 ticks covers the last part of the cooldown of at most 200 ticks and the check that
        // spawns.
        assertPlaced(world, awaitOne(world, TheSelralin.class, 2000));
        assertTrue(GeneralSelralinSpawner.shouldBlockRuntimeSound(world.level));
    }

    @Test
    void eachSearchFindsItsPlaceInTheExampleWorld() throws Exception {
        // Natural mode, where only the Config weights pick what spawns.
        Config.spawnMode = 1;
        RunWorld world = new RunWorld(1);

        Config.naturalSpawnMountainSelralin = 1000;
        MountainSelralin mountain = awaitOne(world, MountainSelralin.class, 2000);
        assertBehindTheRidge(world, mountain);
        mountain.m_146870_();

        Config.naturalSpawnMountainSelralin = 0;
        Config.naturalSpawnSpikeHider = 1000;
        SpikeHider spike = awaitOne(world, SpikeHider.class, 2000); // the mountain first; the ocean if that search came back empty
        assertPlaced(world, spike);
        // It is either past the ridge top or standing in water.
        assertTrue(spike.m_20185_() > 230.0D || world.level.m_6425_(spike.m_20183_()).m_76170_(), "at " + spike.m_20183_());
        spike.m_146870_();
        world.player.m_6034_(-300.5D, 64.0D, 0.5D); // the mountain is out of reach: a deep ocean, 25 blocks down
        spike = awaitOne(world, SpikeHider.class, 2000);
        assertEquals(37, spike.m_20183_().m_123342_());
        assertTrue(world.level.m_6425_(spike.m_20183_()).m_76170_(), "in the water");
        spike.m_146870_();

        Config.naturalSpawnSpikeHider = 0;
        Config.naturalSpawnTheSelralin = 1000;
        world.player.m_6034_(-100.5D, 64.0D, 0.5D);
        world.player.m_146922_(-90.0F); // looking east: behind is the ocean, no ground there
        world.tick(1000);
        assertTrue(all(world, TheSelralin.class).isEmpty());
        world.player.m_146922_(90.0F); // looking west: behind is land
        TheSelralin the = awaitOne(world, TheSelralin.class, 200);
        assertPlaced(world, the);
        assertTrue(the.m_20185_() > 50.0D, "behind the player");
        the.m_146870_();

        Config.naturalSpawnTheSelralin = 0;
        Config.naturalSpawnFullBodyStalker = 1000;
        world.player.m_6034_(0.5D, 64.0D, 0.5D);
        FullBodyStalker stalker = awaitOne(world, FullBodyStalker.class, 1000);
        assertPlaced(world, stalker);
        // The block under it holds no fluid.
        assertTrue(world.level.m_6425_(stalker.m_20183_().m_7495_()).m_76178_(), "on ground, not water");
    }

    @Test
    void theScheduleComesBackFromTheSavedData() throws Exception {
        Config.spawnWindows = new ArrayList<>(List.of(new SpawnWindow(1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1)));
        RunWorld world = new RunWorld(1);
        world.tick(200);
        CompoundTag before = saved(world).m_128437_("Opportunities", 10).m_128728_(0);
        int cooldown = before.m_128451_("CooldownTicks");

        world.tick(1000); // runs on unsaved, then the game restarts from the last save
        // This drops the 1000 unsaved ticks, and the world reloads from the save made at the first
        // check. One more check then takes 200 ticks off the saved cooldown.
        world.level.m_8895_().unloadAll();
        world.tick(200);

        CompoundTag data = saved(world);
        assertEquals(1, data.m_128451_("CurrentWindow"));
        assertEquals(1L, data.m_128454_("LastDay"));
        CompoundTag after = data.m_128437_("Opportunities", 10).m_128728_(0);
        assertEquals("THE_SELRALIN", after.m_128461_("Type"));
        assertEquals(1L, after.m_128454_("ScheduledDay"));
        assertTrue(after.m_128471_("CooldownStarted"));
        assertEquals(cooldown - 200, after.m_128451_("CooldownTicks"), "the saved cooldown, one check on");

        // Day 2 falls between windows. A new world starts with its own spawn data.
        RunWorld other = new RunWorld(2); // the player opens another world, on a day of no window
        other.tick(200);
        assertEquals(0, saved(other).m_128437_("Opportunities", 10).size(), "none of the first world's schedule");
    }
}
