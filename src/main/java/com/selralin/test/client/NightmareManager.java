/*
 * Checks on each client tick whether a nightmare should start. At most one roll happens per sleep,
 * only after player.m_36318_() reaches 100, at least 10 in-game days after the last nightmare, and
 * with a 20% chance. When the roll succeeds, it picks one of five scripted events (a sound, a
 * length in ticks and timed text lines), avoids repeating the previous pick and opens a
 * NightmareScreen for it. While a nightmare is active, each tick counts up and ends it once that
 * screen reports finished or is no longer shown. All state is held in static fields shared by
 * every call.
 */
package com.selralin.test.client;

import com.selralin.test.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "venominus", value = Dist.CLIENT)
public class NightmareManager {

    private static final int BLACK_SLEEP_TIMER = 100;
    private static final float NIGHTMARE_CHANCE = 0.20F;
    private static final int MIN_DAYS_BETWEEN_NIGHTMARES = 10;

    /**
     * Starts at -10 so day 0 already passes the gap check: 0 - (-10) = 10, which is not below 10.
     */
    private static long lastNightmareDay = -10L;
    private static boolean active = false;
    private static boolean triggeredThisSleep = false;
    private static int eventTimer = 0;
    /**
     * -1 means no event has been chosen yet, so the first pick can be any index.
     */
    private static int currentEvent = -1;
    private static final Random RANDOM = new Random();

    /**
     * Builds a fresh list on every call, resolving each sound at that moment. Line times are in
     * seconds, and each duration is the last line's end second times 20. For example, event one
     * ends at 15 s and lasts 15 × 20 = 300 ticks.
     */
    private static List<NightmareEvent> getEvents() {
        List<NightmareEvent> events = new ArrayList<>();

        events.add(new NightmareEvent(
                ModSounds.NIGHTMARE_TEXT_1.get(),
                300,
                List.of(
                        new NightmareLine("You won't be alive for much longer...", 0, 7),
                        new NightmareLine("Enjoy it while it lasts...", 7, 12),
                        new NightmareLine("Wake up", 12, 15)
                )
        ));

        events.add(new NightmareEvent(
                ModSounds.NIGHTMARE_TEXT_2.get(),
                340,
                List.of(
                        new NightmareLine("You cannot escape from death", 0, 4),
                        new NightmareLine("You cannot escape from me...", 4, 8),
                        new NightmareLine("I will always be here", 8, 13),
                        new NightmareLine("Close to you...", 13, 17)
                )
        ));

        events.add(new NightmareEvent(
                ModSounds.NIGHTMARE_TEXT_3.get(),
                540,
                List.of(
                        new NightmareLine("I pursue you even in your dreams", 0, 7),
                        new NightmareLine("I always know where you are", 7, 13),
                        new NightmareLine("I am coming", 13, 16),
                        new NightmareLine("There are no places you can hide.", 16, 23),
                        new NightmareLine("Not from me.", 23, 27)
                )
        ));

        events.add(new NightmareEvent(
                ModSounds.NIGHTMARE_TEXT_4.get(),
                280,
                List.of(
                        new NightmareLine("This isn't a dream.", 0, 4),
                        new NightmareLine("You can't run away from me.", 4, 10),
                        new NightmareLine("You're already mine...", 10, 14)
                )
        ));

        events.add(new NightmareEvent(
                ModSounds.NIGHTMARE_TEXT_5.get(),
                240,
                List.of(
                        new NightmareLine("I will be here until your last breath", 0, 8),
                        new NightmareLine("I am coming...", 8, 12)
                )
        ));

        return events;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases. Filtering to END runs the logic once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        if (player == null) {
            return;
        }

        // While a nightmare runs, the sleep checks are skipped entirely, so no second roll can
        // start on top of it.
        if (active) {
            tickActiveEvent();
            return;
        }

        // When player.m_5803_() is false the per-sleep flag clears, so the next sleep gets a fresh
        // roll.
        if (!player.m_5803_()) {
            triggeredThisSleep = false;
            return;
        }

        if (player.m_36318_() < BLACK_SLEEP_TIMER) {
            return;
        }

        // Only one roll per sleep
        if (triggeredThisSleep) {
            return;
        }

        // Set before the day-gap and chance checks, so a failed check still uses up this sleep's
        // only roll.
        triggeredThisSleep = true;

        // 24000 ticks per in-game day
        long currentDay = player.m_9236_().m_46468_() / 24000L;

        // With lastNightmareDay = 5, day 14 gives 9 and is skipped, while day 15 gives 10 and
        // passes.
        if (currentDay - lastNightmareDay < MIN_DAYS_BETWEEN_NIGHTMARES) {
            return;
        }

        // nextFloat() is in [0, 1), so only values below 0.20 continue, which is a 20% chance.
        if (RANDOM.nextFloat() >= NIGHTMARE_CHANCE) {
            return;
        }

        // The day is recorded only when a nightmare actually starts, so failed rolls do not
        // restart the 10-day gap.
        lastNightmareDay = currentDay;
        startNightmare();
    }

    private static void startNightmare() {
        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        List<NightmareEvent> events = getEvents();

        if (events.isEmpty()) {
            return;
        }

        int nextEvent = chooseDifferentEvent(events);

        if (nextEvent < 0) {
            return;
        }

        currentEvent = nextEvent;
        eventTimer = 0;
        active = true;

        minecraft.m_91106_().m_120405_();
        minecraft.m_91152_(new NightmareScreen(events.get(currentEvent)));
    }

    // Picks a random event that differs from the previous one when more than one exists
    private static int chooseDifferentEvent(List<NightmareEvent> events) {
        if (events.isEmpty()) {
            return -1;
        }

        if (events.size() == 1) {
            return 0;
        }

        int next;

        // Rerolls until the index differs from the previous event. With five events each roll
        // succeeds with probability 4/5. On the very first pick currentEvent is -1, so any index
        // is accepted at once.
        do {
            next = RANDOM.nextInt(events.size());
        } while (next == currentEvent);

        return next;
    }

    private static void tickActiveEvent() {
        eventTimer++;

        Screen currentScreen = Minecraft.m_91087_().f_91080_;

        // The nightmare ends when its screen reports finished, or as soon as any other screen (or
        // none) is showing, for example if it was closed early.
        if (currentScreen instanceof NightmareScreen nightmareScreen) {
            if (nightmareScreen.isFinished()) {
                finishNightmare();
            }
        } else {
            finishNightmare();
        }
    }

    /**
     * Leaves currentEvent unchanged so the next pick still avoids it. The screen itself is not
     * closed here.
     */
    public static void finishNightmare() {
        active = false;
        eventTimer = 0;
    }

    public static boolean isActive() {
        return active;
    }

    public static int getCurrentEvent() {
        return currentEvent;
    }

    public static int getEventTimer() {
        return eventTimer;
    }

    public static class NightmareEvent {
        private final SoundEvent sound;
        /**
         * Measured in ticks at 20 per second, matching the divide in isVisible.
         */
        private final int durationTicks;
        private final List<NightmareLine> lines;

        public NightmareEvent(SoundEvent sound, int durationTicks, List<NightmareLine> lines) {
            this.sound = sound;
            this.durationTicks = durationTicks;
            this.lines = lines;
        }

        public SoundEvent getSound() {
            return sound;
        }

        public int getDurationTicks() {
            return durationTicks;
        }

        public List<NightmareLine> getLines() {
            return lines;
        }
    }

    public static class NightmareLine {
        private final String text;
        private final int startSecond;
        private final int endSecond;

        public NightmareLine(String text, int startSecond, int endSecond) {
            this.text = text;
            this.startSecond = startSecond;
            this.endSecond = endSecond;
        }

        public String getText() {
            return text;
        }

        public int getStartSecond() {
            return startSecond;
        }

        public int getEndSecond() {
            return endSecond;
        }

        /**
         * Uses integer division, with the start second included and the end second excluded. For a
         * line (7, 12), tick 140 is second 7 and shown, tick 239 is second 11 and shown, and tick
         * 240 is second 12 and hidden.
         */
        public boolean isVisible(int elapsedTicks) {
            int elapsedSecond = elapsedTicks / 20;
            return elapsedSecond >= startSecond && elapsedSecond < endSecond;
        }
    }
}
