/*
 * Drives the mod's config screen as a user would: it opens the screen through the registered
 * factory, switches to the Spawn tab, scrolls widgets into the panel, clicks their centres, clears
 * boxes with backspace and types characters. Results are read back from widget values, the text
 * drawn in the last frame, Config's fields and the saved file. Widgets are found by their index in
 * the screen's child list, so the constants hold only as long as the screen adds its children in
 * that order. Each test gets a new world on day 40, and the after-each hook deletes the config
 * file and resets Config.
 */
package com.selralin.test.client;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.Config;
import com.selralin.test.SpawnWindow;
import com.selralin.test.entity.TheSelralin;
import example.RunWorld;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The config screen, opened through the factory the start registers and driven by clicks, keys and scrolls.
class ConfigScreenTest {
    // Spawn tab children: 3 max box, 4 max unit, 5 min box, 6 min unit, 7-18 the page's window boxes, 25-29 natural weights.
    private static final int MAX = 3, MAX_UNIT = 4, MIN = 5, MIN_UNIT = 6, WINDOW = 7, NATURAL = 25;

    /**
     * Filled on the first test only, so it holds the windows as loaded before any test changed
     * them; the reset refills Config.spawnWindows in place from it.
     */
    private static final List<SpawnWindow> DEFAULT_WINDOWS = new ArrayList<>();
    private static RunWorld world;

    // A fresh world on day 40 (past the last default window) for each test; the mod loads once.
    @BeforeEach
    void newWorld() {
        // Static so the helpers can reach it; it is replaced before every test.
        world = new RunWorld(40);
        if (DEFAULT_WINDOWS.isEmpty()) {
            DEFAULT_WINDOWS.addAll(Config.spawnWindows);
        }
    }

    @AfterEach
    void restoreConfig() throws Exception {
        Files.deleteIfExists(Config.getFile());
        Config.setMaxSpawnDistance(384.0D);
        Config.setMinSpawnDistance(160.0D);
        Config.loopAfterLastWindow = false;
        Config.naturalSpawnFullBodyStalker = Config.naturalSpawnSpikeHider = Config.naturalSpawnMountainSelralin = 0;
        Config.naturalSpawnTheSelralin = Config.naturalSpawnMountainStalker = 0;
        Config.spawnWindows.clear();
        Config.spawnWindows.addAll(DEFAULT_WINDOWS);
    }

    /** Opens the screen as Forge's mod list does: the registered factory, then setScreen. */
    private static void open(Screen parent) {
        // The factory gets the game and the parent screen, as the mod list passes them; the tick
        // lets the new screen run once before the test reads it.
        world.minecraft.m_91152_(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(world.minecraft, parent));
        world.tick(1);
    }

    private static void openSpawnTab() {
        open(null);
        click(button("Spawn"));
    }

    private static Screen screen() {
        return world.minecraft.f_91080_;
    }

    /**
     * Indexes count the screen's children in the order it added them, as listed in the constants
     * above.
     */
    private static AbstractWidget widget(int index) {
        return (AbstractWidget) screen().m_6702_().get(index);
    }

    private static String value(int index) {
        return ((EditBox) widget(index)).m_94155_();
    }

    private static AbstractWidget button(String message) {
        return screen().m_6702_().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.m_6035_().getString().equals(message)).findFirst().orElseThrow();
    }

    /**
     * The texts are those drawn in the last frame, so a change shows up only after a tick.
     */
    private static List<String> texts() {
        return world.minecraft.lastGuiGraphics.texts();
    }

    /** Scrolls a panel widget into the panel (y 73-220) as a user would, then clicks its middle. */
    private static void click(AbstractWidget widget) {
        // The first three children, ahead of the max box at index 3, are the tabs; they sit
        // outside the scrolling panel and are clicked without scrolling. Every other widget is
        // scrolled one step at a time, at a point inside the panel, until its bottom is at most
        // 220 and its top at least 73.
        boolean tab = screen().m_6702_().indexOf(widget) < 3;
        while (!tab && widget.m_252907_() + widget.m_93694_() > 220) screen().m_6050_(213, 150, -1);
        while (!tab && widget.m_252907_() < 73) screen().m_6050_(213, 150, 1);
        world.tick(1);
        // Button 0 is the left mouse button.
        screen().m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
        world.tick(1);
    }

    /** Clicks the box, deletes its text with backspace and types the new text. */
    private static void type(int index, String text) {
        click(widget(index));
        // Key code 259 is backspace; 32 presses clear any text of up to 32 characters.
        for (int i = 0; i < 32; i++) screen().m_7933_(259, 0, 0);
        for (char c : text.toCharArray()) screen().m_5534_(c, 0);
        world.tick(1);
    }

    @Test
    void doneSavesWhatTheSpawnerReads() throws Exception {
        Screen mods = new Screen(Component.m_237113_("Mods")) { };
        world.minecraft.m_91152_(mods);
        open(mods);
        assertTrue(texts().containsAll(List.of("Ravenmark's Selralin", "Credits", "Ravenmark0000", "DISCLAIMER")));

        click(button("Spawn"));
        assertTrue(texts().containsAll(List.of("Max Spawn Distance", "160 - 384 blocks", "24", "10", "Window 01", "1 / 5")));
        // 12 chunks × 16 = 192 blocks; the defaults are 24 chunks (384) and 10 chunks (160).
        type(MAX, "12");
        // NATURAL + 3 is TheSelralin's natural weight, in the order FullBodyStalker, SpikeHider,
        // MountainSelralin, TheSelralin, MountainStalker.
        type(NATURAL + 3, "1000");
        assertTrue(texts().contains("160 - 192 blocks"));
        click(button("Done"));

        // Done returns to the screen it was opened from.
        assertSame(mods, screen());
        assertEquals(192.0D, Config.maxSpawnDistance);
        assertEquals(1000, Config.naturalSpawnTheSelralin);
        String file = Files.readString(Config.getFile());
        assertTrue(file.contains("maxSpawnDistance=192.0") && file.contains("naturalSpawnTheSelralin=1000"), file);

        open(mods);
        click(button("Spawn"));
        assertEquals("12", value(MAX));
        assertEquals("1000", value(NATURAL + 3));
        // Key code 256 is escape, which also returns to the parent.
        screen().m_7933_(256, 0, 0);
        assertSame(mods, screen());

        // Day 40 is past the last window: the spawner's natural spawn takes TheSelralin at 160-192 blocks.
        world.tick(200);
        Entity selralin = world.level.getAllEntities().stream().filter(e -> e instanceof TheSelralin).findFirst().orElseThrow();
        double distance = Math.sqrt(world.player.m_20275_(selralin.m_20185_(), selralin.m_20186_(), selralin.m_20189_()));
        assertTrue(distance >= 160.0D && distance <= 192.0D, "distance " + distance);
    }

    @Test
    void distancesNormaliseInChunksAndBlocks() {
        openSpawnTab();
        assertEquals(List.of("24", "Chunks", "10", "Chunks"),
                List.of(value(MAX), widget(MAX_UNIT).m_6035_().getString(), value(MIN), widget(MIN_UNIT).m_6035_().getString()));

        // Switching the unit to blocks shows the clamped value: 40 × 16 = 640 is cut to 512, which
        // is 32 chunks.
        type(MAX, "40");                 // 640 blocks: past the 32-chunk limit
        click(widget(MAX_UNIT));
        assertEquals("Blocks", widget(MAX_UNIT).m_6035_().getString());
        assertEquals("512", value(MAX));

        // 5 × 16 = 80 blocks is raised to the 7-chunk floor, 7 × 16 = 112.
        type(MIN, "5");                  // 80 blocks: below the 7-chunk floor
        click(widget(MIN_UNIT));
        assertEquals("112", value(MIN));

        // In blocks the floor is 100, so 50 becomes 100; switching the max back to chunks turns
        // 512 into 32.
        type(MIN, "50");                 // below the 100-block floor
        click(widget(MAX_UNIT));
        assertEquals(List.of("32", "100"), List.of(value(MAX), value(MIN)));
        assertTrue(texts().contains("100 - 512 blocks"));

        // Switching the max back to blocks shows 512 again, and the empty minimum box shows its
        // last value, 100.
        type(MIN, "abc");                // letters are refused; an empty box keeps the last value
        assertEquals("", value(MIN));
        click(widget(MAX_UNIT));
        assertEquals(List.of("512", "100"), List.of(value(MAX), value(MIN)));

        // Both in blocks: a minimum of 320 lifts the maximum from 200 to 320, and switching the
        // minimum to chunks shows 320 / 16 = 20.
        type(MAX, "200");                // a minimum past the maximum raises the maximum
        type(MIN, "320");
        click(widget(MIN_UNIT));
        assertEquals(List.of("320", "20"), List.of(value(MAX), value(MIN)));

        click(button("Done"));
        // The screen was opened with no parent, so Done leaves none.
        assertNull(screen());
        assertEquals(320.0D, Config.maxSpawnDistance);
        assertEquals(320.0D, Config.minSpawnDistance);
    }

    @Test
    void windowPagesStayInBoundsAddRemoveAndReset() {
        openSpawnTab();
        // On page 1 the "<" button's flag is false, and clicking it leaves the page unchanged.
        assertFalse(button("<").f_93623_);
        click(button("<"));
        assertTrue(texts().containsAll(List.of("Window 01", "1 / 5")));

        // WINDOW + 11 is the finish day and WINDOW + 10 the start day.
        type(WINDOW + 11, "3");          // window 1 finish day, and a max distance, kept while browsing
        type(MAX, "20");
        click(button(">"));
        assertTrue(texts().containsAll(List.of("Window 02", "2 / 5")));
        assertEquals("20", value(MAX));
        click(button("<"));
        assertEquals("3", value(WINDOW + 11));

        // Five clicks from page 1 stop at page 5, the last one.
        for (int i = 0; i < 5; i++) click(button(">"));
        assertTrue(texts().contains("5 / 5"));
        assertFalse(button(">").f_93623_);

        click(button("+ Add Window"));
        assertTrue(texts().containsAll(List.of("Window 06", "6 / 6")));
        // The new window starts on day 35, the day after the last default window's day 34, and
        // runs seven days, as window 4 runs 21-27.
        assertEquals(List.of("35", "41"), List.of(value(WINDOW + 10), value(WINDOW + 11)));

        // Three clicks back from page 6 reach page 3.
        for (int i = 0; i < 3; i++) click(button("<"));
        click(button("- Remove Window"));    // window 3 goes; the old window 4 (days 21-27) becomes window 3
        assertTrue(texts().containsAll(List.of("Window 03", "3 / 5")));
        assertEquals(List.of("21", "27"), List.of(value(WINDOW + 10), value(WINDOW + 11)));

        for (int i = 0; i < 5; i++) click(button("- Remove Window"));
        assertTrue(texts().contains("1 / 1"));
        assertFalse(button("- Remove Window").f_93623_);
        // The one window left is window 1, still with the finish day 3 typed earlier.
        assertEquals("3", value(WINDOW + 11));

        click(button("Loop: OFF"));
        assertTrue(texts().contains("Loop: ON"));
        click(button("Reset Windows"));
        assertTrue(texts().containsAll(List.of("Window 01", "1 / 5", "Loop: OFF")));
        // Reset brings back the five default windows and the loop setting, but the max distance
        // box keeps its 20.
        assertEquals(List.of("20", "1", "1"), List.of(value(MAX), value(WINDOW + 10), value(WINDOW + 11)));
    }

    @Test
    void doneSavesEveryFieldAndReopeningShowsIt() throws Exception {
        openSpawnTab();
        // Box WINDOW + i gets i + 1; by the getters below the boxes run FullBodyStalker min/max,
        // SpikeHider, MountainSelralin, MountainStalker and TheSelralin min/max, then start and
        // finish day, so start is 11 and finish 12.
        for (int i = 0; i < 12; i++) type(WINDOW + i, String.valueOf(i + 1));
        for (int i = 0; i < 4; i++) type(NATURAL + i, String.valueOf(10 * (i + 1)));
        // 99999999999 is above the int maximum of 2147483647, so the MountainStalker weight stays
        // 0.
        type(NATURAL + 4, "99999999999");    // not an int: the box keeps its last value
        // 30 chunks = 480 blocks and 8 chunks = 128 blocks, the values asserted after Done.
        type(MAX, "30");
        type(MIN, "8");
        click(button("Loop: OFF"));
        click(button("Done"));

        SpawnWindow w = Config.spawnWindows.get(0);
        assertEquals(List.of(1, 11, 12, 3, 4, 1, 2, 5, 6, 7, 8, 9, 10), List.of(w.getNumber(), w.getStartDay(), w.getFinishDay(),
                w.getSpikeHiderMin(), w.getSpikeHiderMax(), w.getFullBodyStalkerMin(), w.getFullBodyStalkerMax(),
                w.getMountainSelralinMin(), w.getMountainSelralinMax(), w.getMountainStalkerMin(), w.getMountainStalkerMax(),
                w.getTheSelralinMin(), w.getTheSelralinMax()));
        assertEquals(5, Config.spawnWindows.size());
        assertEquals(List.of(10, 20, 30, 40, 0), List.of(Config.naturalSpawnFullBodyStalker, Config.naturalSpawnSpikeHider,
                Config.naturalSpawnMountainSelralin, Config.naturalSpawnTheSelralin, Config.naturalSpawnMountainStalker));
        assertTrue(Config.loopAfterLastWindow);
        assertEquals(List.of(128.0D, 480.0D), List.of(Config.minSpawnDistance, Config.maxSpawnDistance));
        String file = Files.readString(Config.getFile());
        // Windows are saved as comma-separated fields in getter order and separated by semicolons;
        // the second window is number 2, days 3 to 9.
        for (String line : List.of("spawnWindows=1,11,12,3,4,1,2,5,6,7,8,9,10;2,3,9,", "loopAfterLastWindow=true",
                "naturalSpawnMountainSelralin=30", "minSpawnDistance=128.0", "maxSpawnDistance=480.0")) {
            assertTrue(file.contains(line), line);
        }

        openSpawnTab();
        for (int i = 0; i < 12; i++) assertEquals(String.valueOf(i + 1), value(WINDOW + i));
        assertEquals(List.of("30", "8", "40", "0"), List.of(value(MAX), value(MIN), value(NATURAL + 3), value(NATURAL + 4)));
        assertTrue(texts().contains("Loop: ON"));
    }
}
