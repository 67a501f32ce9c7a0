/*
 * Edits spawn settings in a two-tab screen: spawn distances, a list of day-based spawn windows
 * with min/max counts per creature, a loop flag, and natural-spawn counts used after the last
 * window. m_7856_ copies all of it from Config into this screen's own fields and list, and all
 * editing happens on those copies. Before every rebuild, page change, reset or save, the typed
 * text is read back into the fields by readDistanceValues, readAllWindowValues and
 * readNaturalSpawnValues, because m_232761_ builds new boxes from the fields. saveSpawnConfig
 * writes the copies back to Config and calls Config.save; it runs on a tab button press and in
 * m_7379_. Widgets have fixed Y positions on a tall page shifted up by scrollOffset, which
 * m_88315_ and m_6050_ reapply.
 */
package com.selralin.test.client;

import com.selralin.test.Config;
import com.selralin.test.SpawnWindow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds the working copy of every spawn setting for one visit. Config is read only in m_7856_ and
 * resetWindows, and written only in saveSpawnConfig, so typed values change nothing in Config
 * until a tab button or m_7379_ triggers the save.
 */
public class ModConfigScreen extends Screen {

    /**
     * The screen passed in by the caller; m_7379_ hands it to f_96541_.m_91152_ after saving.
     */
    private final Screen parent;
    /**
     * Starts on Credits for each new instance. m_7856_ does not reset it, so a later re-init of
     * the same instance keeps whichever tab was open.
     */
    private Tab currentTab = Tab.CREDITS;

    /**
     * Both distances are held in blocks whatever unit is shown. The unit fields only decide how
     * the boxes format and parse text: 160 blocks shows as "10" in Chunks and as "160" in Blocks.
     */
    private double maxSpawnDistance;
    private double minSpawnDistance;
    /**
     * Default to Chunks; m_7856_ switches a distance to Blocks when its saved value is not a
     * multiple of 16.
     */
    private DistanceUnit maxSpawnDistanceUnit = DistanceUnit.CHUNKS;
    private DistanceUnit minSpawnDistanceUnit = DistanceUnit.CHUNKS;

    /**
     * Upper limit used by normalizeDistances. In Chunks it is 32 * 16 = 512 blocks, the same 512
     * as MAX_BLOCKS, so the maximum's cap does not change with the unit.
     */
    private static final int MAX_CHUNKS = 32;
    private static final int MAX_BLOCKS = 32 * 16;

    // The minimum does not stay the same when switching between chunks and blocks.
    // 7 chunks = 112 blocks.
    private static final int MIN_CHUNKS = 7;
    /**
     * Example: a minimum of 105 stays 105 in Blocks, but switching that box to Chunks raises it to
     * the 112-block floor, shown as "7".
     */
    private static final int MIN_BLOCKS = 100;

    // These variables store persistent data so it is possible to browse everything
    // without resetting values.
    private int naturalSpawnFullBodyStalker;
    private int naturalSpawnSpikeHider;
    private int naturalSpawnMountainSelralin;
    private int naturalSpawnTheSelralin;
    private int naturalSpawnMountainStalker;

    /**
     * Set in createNaturalSpawnControls and nulled at the start of every m_232761_. A null box
     * means the Spawn tab is not built, and readNaturalSpawnValues then keeps the stored number.
     */
    private EditBox naturalSpawnFullBodyStalkerBox;
    private EditBox naturalSpawnSpikeHiderBox;
    private EditBox naturalSpawnMountainSelralinBox;
    private EditBox naturalSpawnTheSelralinBox;
    private EditBox naturalSpawnMountainStalkerBox;

    /**
     * Working copies of the windows. They are copies made in m_7856_, so edits leave
     * Config.spawnWindows alone until saveSpawnConfig copies them back. m_7856_ and resetWindows
     * fill the list with defaults when it would be empty, and removeWindow refuses to drop the
     * last entry.
     */
    private final List<SpawnWindow> spawnWindows = new ArrayList<>();
    /**
     * With one window per page, the page number is also the window's list index.
     * renderSpawnWindows uses windowPage as an index, and the remove button passes windowPage to
     * removeWindow, so both depend on this being 1.
     */
    private static final int WINDOWS_PER_PAGE = 1;
    /**
     * Zero-based index of the page shown. It survives rebuilds and is kept within 0 to size - 1 by
     * the clamps in m_7856_ and removeWindow and by the bounds checks in the page methods.
     */
    private int windowPage = 0;
    /**
     * Loaded from Config.loopAfterLastWindow, flipped by the loop button, set back to false by
     * resetWindows and written back by saveSpawnConfig.
     */
    private boolean loopSpawnWindows = false;

    /**
     * Widgets for the windows on the current page only; each m_232761_ clears and refills it. Each
     * entry points at the same SpawnWindow object held in spawnWindows, so reading its boxes
     * writes straight into the list.
     */
    private final List<WindowWidgets> windowWidgets = new ArrayList<>();

    /**
     * Number of pixels the page content is shifted up. m_6050_ moves it in steps of 20 between 0
     * and the current tab's maximum, and both tab buttons and resetWindows set it back to 0.
     */
    private int scrollOffset = 0;

    // Spawn has its own vertical scrolling range because its content
    // is taller than the credits.
    private static final int CREDITS_MAX_SCROLL = 500;
    private static final int SPAWN_MAX_SCROLL = 900;

    /**
     * Recreated on every Spawn-tab build but, unlike the other boxes, never nulled by m_232761_.
     * After switching to Credits they still refer to the last Spawn-tab boxes, which is why the
     * callers that read them check currentTab first.
     */
    private EditBox maxDistanceBox;
    private EditBox minDistanceBox;

    private CycleButton<DistanceUnit> maxSpawnDistanceUnitButton;
    private CycleButton<DistanceUnit> minSpawnDistanceUnitButton;

    /**
     * Unscrolled Y of the two distance rows (68 + 66 = 134 and 68 + 116 = 184).
     * updateSpawnControlPositions subtracts scrollOffset from these on every frame.
     */
    private int maxControlY;
    private int minControlY;

    /**
     * Created by createExtraSpawnButtons on the Spawn tab and nulled by m_232761_, so the position
     * and state helpers skip them while Credits is shown.
     */
    private Button previousWindowButton;
    private Button nextWindowButton;
    private Button addWindowButton;
    private Button removeWindowButton;
    private Button loopButton;
    private Button resetWindowsButton;

    // Palette used throughout the menu.
    private static final int PANEL_COLOR = 0xB8202020;
    private static final int PANEL_BORDER = 0xFF555555;
    private static final int PANEL_BORDER_LIGHT = 0xFF777777;

    private static final int SCROLL_BAR_BACKGROUND = 0xFF181818;
    private static final int SCROLL_BAR = 0xFF777777;

    /**
     * Chooses what m_88315_ draws, whether m_232761_ builds the Spawn widgets, and which scroll
     * limit and thumb size apply.
     */
    private enum Tab {
        CREDITS,
        SPAWN
    }

    public ModConfigScreen(Screen parent) {
        // The same title text is also drawn by m_88315_ in the header panel.
        super(Component.m_237113_("Ravenmark's Selralin"));
        this.parent = parent;
    }

    // Runs when the screen is (re)initialized, basically when the user enters the menu.
    @Override
    protected void m_7856_() {
        // Saved values are copied into the working fields; everything after this edits only these
        // copies.
        maxSpawnDistance = Config.maxSpawnDistance;
        minSpawnDistance = Config.minSpawnDistance;
        // The loop flag is loaded here, but resetWindows sets it to false rather than back to this
        // saved value.
        loopSpawnWindows = Config.loopAfterLastWindow;

        // A distance that is no whole number of chunks opens in blocks, so Done saves it unchanged.
        if (maxSpawnDistance % 16.0 != 0.0) {
            maxSpawnDistanceUnit = DistanceUnit.BLOCKS;
        }
        if (minSpawnDistance % 16.0 != 0.0) {
            minSpawnDistanceUnit = DistanceUnit.BLOCKS;
        }

        // Copy window data.
        spawnWindows.clear();
        // Each window is copied rather than shared, so edits here cannot change
        // Config.spawnWindows before a save.
        for (SpawnWindow window : Config.spawnWindows) {
            spawnWindows.add(copySpawnWindow(window));
        }

        // Fall back to the default windows when the config has none.
        if (spawnWindows.isEmpty()) {
            createDefaultWindows();
        }

        // The list is non-empty here, so size() - 1 is at least 0. A page index kept from an
        // earlier init of this instance is pulled back into range: page 4 with three loaded
        // windows becomes 2.
        windowPage = Math.max(0, Math.min(windowPage, spawnWindows.size() - 1));

        // Load natural spawn values.
        naturalSpawnFullBodyStalker = Config.naturalSpawnFullBodyStalker;
        naturalSpawnSpikeHider = Config.naturalSpawnSpikeHider;
        naturalSpawnMountainSelralin = Config.naturalSpawnMountainSelralin;
        naturalSpawnTheSelralin = Config.naturalSpawnTheSelralin;
        naturalSpawnMountainStalker = Config.naturalSpawnMountainStalker;

        // Must run after the loads above, because it seeds every box from these fields.
        m_232761_();
    }

    // Resizing the window rebuilds the widgets with the values being edited, not the saved ones.
    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // On Credits no spawn boxes are shown, so the stored values are already current and no
        // reading is done.
        if (currentTab == Tab.SPAWN) {
            readDistanceValues();
            readAllWindowValues();
            readNaturalSpawnValues();
        }
        // The new width and height are stored before rebuilding, since every layout helper centres
        // on f_96543_ / 2 and the panel bottom follows f_96544_.
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    /**
     * Field-for-field copy. Its argument order is the constructor order used by every SpawnWindow
     * built in this class: number, start day, finish day, then min/max pairs for SpikeHider,
     * FullBodyStalker, MountainSelralin, MountainStalker and TheSelralin. This differs from the
     * on-screen order, which starts with FullBodyStalker.
     */
    private SpawnWindow copySpawnWindow(SpawnWindow original) {
        return new SpawnWindow(
                original.getNumber(),
                original.getStartDay(),
                original.getFinishDay(),
                original.getSpikeHiderMin(),
                original.getSpikeHiderMax(),
                original.getFullBodyStalkerMin(),
                original.getFullBodyStalkerMax(),
                original.getMountainSelralinMin(),
                original.getMountainSelralinMax(),
                original.getMountainStalkerMin(),
                original.getMountainStalkerMax(),
                original.getTheSelralinMin(),
                original.getTheSelralinMax()
        );
    }

    /**
     * Five built-in windows, in constructor order. Window 1 covers only day 1 with MountainStalker
     * 1 to 1. Window 2 runs days 3 to 9 with SpikeHider 0 to 3 and every other count 0. Used when
     * Config has no windows, and by resetWindows.
     */
    private void createDefaultWindows() {
        spawnWindows.add(new SpawnWindow(1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0));
        spawnWindows.add(new SpawnWindow(2, 3, 9, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0));
        spawnWindows.add(new SpawnWindow(3, 10, 20, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0));
        spawnWindows.add(new SpawnWindow(4, 21, 27, 0, 2, 0, 1, 1, 1, 0, 0, 0, 0));
        spawnWindows.add(new SpawnWindow(5, 28, 34, 0, 1, 0, 0, 0, 0, 0, 1, 1, 1));
    }

    // ===== Reset Buttons =====

    private void resetWindows() {
        // Typed distances are read first so a reset keeps them. Only the windows, loop flag,
        // natural-spawn counts, page and scroll are replaced below.
        if (currentTab == Tab.SPAWN) {
            readDistanceValues();
            readAllWindowValues();
            readNaturalSpawnValues();
        }
        spawnWindows.clear();
        createDefaultWindows();
        loopSpawnWindows = false;
        // Natural-spawn counts go back to the last values saved in Config, not to fixed numbers,
        // while the windows go back to the built-in five.
        naturalSpawnFullBodyStalker = Config.naturalSpawnFullBodyStalker;
        naturalSpawnSpikeHider = Config.naturalSpawnSpikeHider;
        naturalSpawnMountainSelralin = Config.naturalSpawnMountainSelralin;
        naturalSpawnTheSelralin = Config.naturalSpawnTheSelralin;
        naturalSpawnMountainStalker = Config.naturalSpawnMountainStalker;
        // Page and scroll are reset so the view starts at window 1, scrolled to the top.
        windowPage = 0;
        scrollOffset = 0;

        // Rebuilds so the boxes show the reset values. Otherwise the old boxes would keep the
        // typed text, and the next read would write that text over the reset.
        m_232761_();
    }

    // ===== Global Button Creation =====

    @Override
    protected void m_232761_() {
        m_169413_();

        // All per-tab references are dropped before rebuilding, so helpers that test for null
        // treat Credits as having no Spawn widgets. Only the Spawn branch below sets them again.
        windowWidgets.clear();
        previousWindowButton = null;
        nextWindowButton = null;
        addWindowButton = null;
        removeWindowButton = null;
        loopButton = null;
        resetWindowsButton = null;
        naturalSpawnFullBodyStalkerBox = null;
        naturalSpawnSpikeHiderBox = null;
        naturalSpawnMountainSelralinBox = null;
        naturalSpawnTheSelralinBox = null;
        naturalSpawnMountainStalkerBox = null;

        // The tab buttons (Credits, Spawn, Done) are created here.
        m_142416_(Button.m_253074_(Component.m_237113_("Credits"), button -> {
            // The save runs while currentTab still holds the old tab, so leaving the Spawn tab
            // reads its boxes before they are rebuilt away.
            saveSpawnConfig();
            currentTab = Tab.CREDITS;
            // Reset because each tab has its own maximum: an offset of 800 left over from Spawn
            // would exceed the Credits limit of 500.
            scrollOffset = 0;
            m_232761_();
        }).m_252987_(f_96543_ / 2 - 155, 35, 100, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Spawn"), button -> {
            saveSpawnConfig();
            currentTab = Tab.SPAWN;
            scrollOffset = 0;
            m_232761_();
        }).m_252987_(f_96543_ / 2 - 50, 35, 100, 20).m_253136_());

        // "Done" saves and close the settings screen.
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 + 55, 35, 100, 20).m_253136_());

        // Spawn widgets are built only for the Spawn tab. The order of these three calls sets
        // their order among the children: distance and window widgets, then buttons, then
        // natural-spawn boxes.
        if (currentTab == Tab.SPAWN) {
            createSpawnControls();
            createExtraSpawnButtons();
            createNaturalSpawnControls();
        }
    }

    // ===== Spawn Distance Controls =====

    private void createSpawnControls() {
        int centerX = f_96543_ / 2;

        // Matches the top of the large panel drawn in m_88315_, so the rows sit at fixed offsets
        // inside it.
        int panelTop = 68;

        maxControlY = panelTop + 66;
        minControlY = panelTop + 116;

        maxDistanceBox = new EditBox(
                f_96547_,
                centerX - 120,
                maxControlY,
                65,
                20,
                Component.m_237113_("Max Distance")
        );
        // Box text comes from the stored blocks in the current unit, e.g. 384 blocks shows as "24"
        // in Chunks.
        maxDistanceBox.m_94144_(formatGuiDistance(maxSpawnDistance, maxSpawnDistanceUnit));
        // The predicate matches only strings of digits 0-9, including the empty string.
        // readDistanceValues separately keeps the stored value for empty text.
        maxDistanceBox.m_94153_(value -> value.matches("\\d*"));

        m_142416_(maxDistanceBox);

        // Offers both DistanceUnit values, labelled through getDisplayName; its callback receives
        // the unit picked.
        maxSpawnDistanceUnitButton = CycleButton.<DistanceUnit>m_168894_(unit ->
                Component.m_237113_(unit.getDisplayName())
        )
                .m_168961_(DistanceUnit.values())
                .m_168948_(maxSpawnDistanceUnit)
                .m_168936_(
                        centerX - 45,
                        maxControlY,
                        100,
                        20,
                        Component.m_237113_(""),
                        (button, value) -> {
                            // Allows users write value and change it between chunks and blocks.
                            // The method allows for the manual edit of the value to be preserved.
                            readDistanceValues();

                            // The box was parsed just above with the old unit, so this assignment
                            // must come after it. Example: "10" in Chunks is read as 160 blocks,
                            // then with Blocks picked the box is rewritten as "160".
                            maxSpawnDistanceUnit = value;
                            normalizeDistances();
                            // Rewrites both boxes, because normalizeDistances may also have moved
                            // the other distance.
                            updateDistanceBoxes();
                        }
                );

        m_142416_(maxSpawnDistanceUnitButton);

        minDistanceBox = new EditBox(
                f_96547_,
                centerX - 120,
                minControlY,
                65,
                20,
                Component.m_237113_("Min Distance")
        );
        minDistanceBox.m_94144_(formatGuiDistance(minSpawnDistance, minSpawnDistanceUnit));
        minDistanceBox.m_94153_(value -> value.matches("\\d*"));

        m_142416_(minDistanceBox);

        minSpawnDistanceUnitButton = CycleButton.<DistanceUnit>m_168894_(unit ->
                Component.m_237113_(unit.getDisplayName())
        )
                .m_168961_(DistanceUnit.values())
                .m_168948_(minSpawnDistanceUnit)
                .m_168936_(
                        centerX - 45,
                        minControlY,
                        100,
                        20,
                        Component.m_237113_(""),
                        (button, value) -> {
                            // Same order as the max button: parse with the old unit first, then
                            // switch.
                            readDistanceValues();

                            // Example: switching the minimum from Blocks "100" to Chunks reads 100
                            // blocks, raises it to the 112-block Chunks floor, and shows "7".
                            minSpawnDistanceUnit = value;
                            normalizeDistances();
                            updateDistanceBoxes();
                        }
                );

        m_142416_(minSpawnDistanceUnitButton);

        // Window boxes are built after the distance rows, so they follow them among the children.
        createWindowControls();
    }

    // ===== Spawn Window Controls =====

    private void createWindowControls() {
        // With WINDOWS_PER_PAGE = 1 this is windowPage to windowPage + 1, capped by the list size.
        // At most one window gets widgets, and a page past the end gets none.
        int startIndex = windowPage * WINDOWS_PER_PAGE;
        int endIndex = Math.min(startIndex + WINDOWS_PER_PAGE, spawnWindows.size());

        for (int i = startIndex; i < endIndex; i++) {
            SpawnWindow window = spawnWindows.get(i);

            // The widgets keep the list's own SpawnWindow object, not a copy.
            WindowWidgets widgets = new WindowWidgets(window);

            createWindowWidgets(widgets, i);

            windowWidgets.add(widgets);
        }
    }

    /**
     * Creates the twelve boxes of one window card at fixed offsets from the unscrolled card top of
     * 325. Rows are 60 pixels apart (+49, +109 ... +349); min and start go in the left column at
     * +30, max and finish in the right at +155. updateWindowWidgetPositions repeats these offsets
     * with the scroll applied, so both must change together.
     */
    private void createWindowWidgets(WindowWidgets widgets, int windowIndex) {
        int centerX = f_96543_ / 2;

        int cardWidth = 280;

        int cardLeft = centerX - cardWidth / 2;
        // No scroll is applied here; m_88315_ moves the boxes to their scrolled positions before
        // each frame is drawn.
        int cardTop = 325;

        widgets.fullBodyMin = createNumberBox(
                cardLeft + 30,
                cardTop + 49,
                widgets.window.getFullBodyStalkerMin()
        );

        widgets.fullBodyMax = createNumberBox(
                cardLeft + 155,
                cardTop + 49,
                widgets.window.getFullBodyStalkerMax()
        );

        widgets.spikeMin = createNumberBox(
                cardLeft + 30,
                cardTop + 109,
                widgets.window.getSpikeHiderMin()
        );

        widgets.spikeMax = createNumberBox(
                cardLeft + 155,
                cardTop + 109,
                widgets.window.getSpikeHiderMax()
        );

        widgets.mountainMin = createNumberBox(
                cardLeft + 30,
                cardTop + 169,
                widgets.window.getMountainSelralinMin()
        );

        widgets.mountainMax = createNumberBox(
                cardLeft + 155,
                cardTop + 169,
                widgets.window.getMountainSelralinMax()
        );

        widgets.mountainStalkerMin = createNumberBox(
                cardLeft + 30,
                cardTop + 229,
                widgets.window.getMountainStalkerMin()
        );

        widgets.mountainStalkerMax = createNumberBox(
                cardLeft + 155,
                cardTop + 229,
                widgets.window.getMountainStalkerMax()
        );

        widgets.theSelralinMin = createNumberBox(
                cardLeft + 30,
                cardTop + 289,
                widgets.window.getTheSelralinMin()
        );

        widgets.theSelralinMax = createNumberBox(
                cardLeft + 155,
                cardTop + 289,
                widgets.window.getTheSelralinMax()
        );

        widgets.startDay = createNumberBox(
                cardLeft + 30,
                cardTop + 349,
                widgets.window.getStartDay()
        );

        widgets.finishDay = createNumberBox(
                cardLeft + 155,
                cardTop + 349,
                widgets.window.getFinishDay()
        );

        m_142416_(widgets.fullBodyMin);
        m_142416_(widgets.fullBodyMax);

        m_142416_(widgets.spikeMin);
        m_142416_(widgets.spikeMax);

        m_142416_(widgets.mountainMin);
        m_142416_(widgets.mountainMax);

        m_142416_(widgets.mountainStalkerMin);
        m_142416_(widgets.mountainStalkerMax);

        m_142416_(widgets.theSelralinMin);
        m_142416_(widgets.theSelralinMax);

        m_142416_(widgets.startDay);
        m_142416_(widgets.finishDay);
    }

    /**
     * Every number box is 90 wide and 20 high and starts with the value's decimal text, e.g. 3
     * becomes "3".
     */
    private EditBox createNumberBox(int x, int y, int value) {
        EditBox box = new EditBox(
                f_96547_,
                x,
                y,
                90,
                20,
                Component.m_237113_("Number")
        );

        box.m_94144_(String.valueOf(value));
        // The predicate accepts digits only. Text such as "99999999999" still matches it but
        // overflows Integer.parseInt, which getBoxValue turns into its fallback.
        box.m_94153_(text -> text.matches("\\d*"));

        return box;
    }

    // ===== Menu Management =====

    private String formatGuiDistance(double distance, DistanceUnit unit) {
        // Chunk text is the block count divided by 16 and rounded. 160 gives "10"; 200 gives 12.5,
        // which rounds to "13" and reads back as 208 blocks.
        if (unit == DistanceUnit.CHUNKS) {
            return String.valueOf(Math.round(distance / 16.0));
        }

        // Block text is rounded to a whole number, e.g. 150.6 becomes "151".
        return String.valueOf(Math.round(distance));
    }

    /**
     * Turns typed numbers into blocks: "10" in Chunks gives 160.0, while "10" in Blocks stays
     * 10.0.
     */
    private double convertToBlocks(double value, DistanceUnit unit) {
        if (unit == DistanceUnit.CHUNKS) {
            return value * 16.0;
        }

        return value;
    }

    // After scrolling, updateSpawnControlPositions() moves dynamic controls with their offset.
    // It recalculates the real, scrolled Y coordinates instead of rebuilding the widgets.
    private void updateSpawnControlPositions() {
        // maxDistanceBox is null only until the Spawn tab is first built. The other three distance
        // widgets are created alongside it, so this one check covers all four.
        if (maxDistanceBox == null) {
            return;
        }

        int centerX = f_96543_ / 2;

        // Example: with scrollOffset 100, the max row moves from 134 to 34 and the min row from
        // 184 to 84.
        int scrolledMaxY = maxControlY - scrollOffset;
        int scrolledMinY = minControlY - scrollOffset;

        maxDistanceBox.m_252865_(centerX - 120);
        maxDistanceBox.m_253211_(scrolledMaxY);

        maxSpawnDistanceUnitButton.m_252865_(centerX - 45);
        maxSpawnDistanceUnitButton.m_253211_(scrolledMaxY);

        minDistanceBox.m_252865_(centerX - 120);
        minDistanceBox.m_253211_(scrolledMinY);

        minSpawnDistanceUnitButton.m_252865_(centerX - 45);
        minSpawnDistanceUnitButton.m_253211_(scrolledMinY);

        // The window boxes, navigation buttons and natural-spawn boxes follow, each with its own
        // null or tab checks.
        updateWindowWidgetPositions();

        updateNavigationButtonPositions();

        updateNaturalSpawnControlPositions();
    }

    private void updateWindowWidgetPositions() {
        int centerX = f_96543_ / 2;

        int cardWidth = 280;

        int cardLeft = centerX - cardWidth / 2;
        // Same offsets as createWindowWidgets, shifted up by scrollOffset.
        int cardTop = 325 - scrollOffset;

        // Walks only the current page's widgets, which is at most one card.
        for (WindowWidgets widgets : windowWidgets) {
            setWindowBoxPosition(widgets.fullBodyMin, cardLeft + 30, cardTop + 49);
            setWindowBoxPosition(widgets.fullBodyMax, cardLeft + 155, cardTop + 49);

            setWindowBoxPosition(widgets.spikeMin, cardLeft + 30, cardTop + 109);
            setWindowBoxPosition(widgets.spikeMax, cardLeft + 155, cardTop + 109);

            setWindowBoxPosition(widgets.mountainMin, cardLeft + 30, cardTop + 169);
            setWindowBoxPosition(widgets.mountainMax, cardLeft + 155, cardTop + 169);

            setWindowBoxPosition(widgets.mountainStalkerMin, cardLeft + 30, cardTop + 229);
            setWindowBoxPosition(widgets.mountainStalkerMax, cardLeft + 155, cardTop + 229);

            setWindowBoxPosition(widgets.theSelralinMin, cardLeft + 30, cardTop + 289);
            setWindowBoxPosition(widgets.theSelralinMax, cardLeft + 155, cardTop + 289);

            setWindowBoxPosition(widgets.startDay, cardLeft + 30, cardTop + 349);
            setWindowBoxPosition(widgets.finishDay, cardLeft + 155, cardTop + 349);
        }
    }

    /**
     * Skips a box that was never created instead of throwing.
     */
    private void setWindowBoxPosition(EditBox box, int x, int y) {
        if (box == null) {
            return;
        }

        box.m_252865_(x);
        box.m_253211_(y);
    }

    private void updateNavigationButtonPositions() {
        // Returns on Credits, where these buttons are nulled. On Spawn each one is still checked,
        // since they are set only once createExtraSpawnButtons has run.
        if (currentTab != Tab.SPAWN) {
            return;
        }

        int centerX = f_96543_ / 2;

        // Unscrolled, this gives 325 + 405 + 8 = 738, 8 pixels below the card. The same 738
        // appears as a literal in the natural-spawn code and must stay in step with it.
        int cardHeight = 405;

        int navigationY = 325 + cardHeight + 8 - scrollOffset;

        if (previousWindowButton != null) {
            // Rows step down from the navigation row: previous and next at +0, add and remove side
            // by side at +30, loop at +58, reset at +84.
            previousWindowButton.m_252865_(centerX - 72);
            previousWindowButton.m_253211_(navigationY);
        }

        if (nextWindowButton != null) {
            nextWindowButton.m_252865_(centerX + 42);
            nextWindowButton.m_253211_(navigationY);
        }

        if (addWindowButton != null) {
            addWindowButton.m_252865_(centerX - 60);
            addWindowButton.m_253211_(navigationY + 30);
        }

        if (removeWindowButton != null) {
            removeWindowButton.m_252865_(centerX + 62);
            removeWindowButton.m_253211_(navigationY + 30);
        }

        if (loopButton != null) {
            loopButton.m_252865_(centerX - 60);
            loopButton.m_253211_(navigationY + 58);
        }

        if (resetWindowsButton != null) {
            resetWindowsButton.m_252865_(centerX - 60);
            resetWindowsButton.m_253211_(navigationY + 84);
        }
    }

    private void updateNaturalSpawnControlPositions() {
        // All five boxes are created together, so any null means the Spawn tab is not built and
        // nothing is moved.
        if (
                naturalSpawnFullBodyStalkerBox == null ||
                        naturalSpawnSpikeHiderBox == null ||
                        naturalSpawnMountainSelralinBox == null ||
                        naturalSpawnTheSelralinBox == null ||
                        naturalSpawnMountainStalkerBox == null
        ) {
            return;
        }

        int centerX = f_96543_ / 2;

        // 738 is the navigation row. The section title sits 145 below it (883 unscrolled), clear
        // of the reset button, which ends at 738 + 84 + 20 = 842. Box rows then follow every 24
        // pixels, starting 18 below the title.
        int navigationY = 738 - scrollOffset;

        int sectionTitleY = navigationY + 145;

        int firstRowY = sectionTitleY + 18;
        int secondRowY = sectionTitleY + 42;
        int thirdRowY = sectionTitleY + 66;
        int fourthRowY = sectionTitleY + 90;
        int fifthRowY = sectionTitleY + 114;

        // Boxes sit right of centre, while renderSpawn draws their labels at centerX - 120.
        int boxX = centerX + 65;

        naturalSpawnFullBodyStalkerBox.m_252865_(boxX);
        naturalSpawnFullBodyStalkerBox.m_253211_(firstRowY);

        naturalSpawnSpikeHiderBox.m_252865_(boxX);
        naturalSpawnSpikeHiderBox.m_253211_(secondRowY);

        naturalSpawnMountainSelralinBox.m_252865_(boxX);
        naturalSpawnMountainSelralinBox.m_253211_(thirdRowY);

        naturalSpawnTheSelralinBox.m_252865_(boxX);
        naturalSpawnTheSelralinBox.m_253211_(fourthRowY);

        naturalSpawnMountainStalkerBox.m_252865_(boxX);
        naturalSpawnMountainStalkerBox.m_253211_(fifthRowY);
    }

    /**
     * Writes the stored block values back into the boxes in each box's current unit, so both show
     * the numbers normalizeDistances settled on.
     */
    private void updateDistanceBoxes() {
        if (maxDistanceBox != null) {
            maxDistanceBox.m_94144_(
                    formatGuiDistance(maxSpawnDistance, maxSpawnDistanceUnit)
            );
        }

        if (minDistanceBox != null) {
            minDistanceBox.m_94144_(
                    formatGuiDistance(minSpawnDistance, minSpawnDistanceUnit)
            );
        }
    }

    /**
     * Parses each box in its current unit into blocks. Empty text keeps the stored value; a parse
     * failure falls back to the 24-chunk maximum or 10-chunk minimum. Both results are then
     * clamped.
     */
    private void readDistanceValues() {
        if (maxDistanceBox != null) {
            String value = maxDistanceBox.m_94155_();

            if (!value.isEmpty()) {
                try {
                    maxSpawnDistance = convertToBlocks(
                            Double.parseDouble(value),
                            maxSpawnDistanceUnit
                    );
                } catch (NumberFormatException ignored) {
                    // Fallback of 24 * 16 = 384 blocks.
                    maxSpawnDistance = getDefaultMaxDistanceBlocks();
                }
            }
        }

        if (minDistanceBox != null) {
            String value = minDistanceBox.m_94155_();

            if (!value.isEmpty()) {
                try {
                    minSpawnDistance = convertToBlocks(
                            Double.parseDouble(value),
                            minSpawnDistanceUnit
                    );
                } catch (NumberFormatException ignored) {
                    minSpawnDistance = getDefaultMinDistanceBlocks();
                }
            }
        }

        // After any read the fields hold clamped values, even though the boxes keep showing the
        // raw text until updateDistanceBoxes or a rebuild rewrites them.
        normalizeDistances();
    }

    // Clamps both distances to their limits and keeps the minimum below the maximum.
    private void normalizeDistances() {
        // Both branches give 512 with the current constants, so the maximum is capped at 512
        // blocks whichever unit is shown.
        double maxLimitBlocks =
                maxSpawnDistanceUnit == DistanceUnit.CHUNKS
                        ? MAX_CHUNKS * 16.0
                        : MAX_BLOCKS;

        // Example: 640 blocks ("40" chunks) becomes 512, and 0 becomes 1.
        maxSpawnDistance = Math.max(
                1.0,
                Math.min(maxLimitBlocks, maxSpawnDistance)
        );

        // The floor is 112 in Chunks and 100 in Blocks. The minimum gets only a floor here; its
        // upper bound comes from the maximum below.
        double minLimitBlocks =
                minSpawnDistanceUnit == DistanceUnit.CHUNKS
                        ? MIN_CHUNKS * 16.0
                        : MIN_BLOCKS;

        minSpawnDistance = Math.max(
                minLimitBlocks,
                minSpawnDistance
        );

        // When the minimum passes the maximum, the maximum is raised to meet it, up to its cap:
        // min 300 with max 200 gives max 300.
        if (minSpawnDistance > maxSpawnDistance) {
            maxSpawnDistance = Math.min(maxLimitBlocks, minSpawnDistance);

            // Only a minimum above the cap is lowered: min 600 gives max 512, then min 512. With
            // the current limits the result always satisfies floor <= min <= max <= 512.
            if (minSpawnDistance > maxSpawnDistance) {
                minSpawnDistance = Math.max(
                        minLimitBlocks,
                        maxSpawnDistance
                );
            }
        }
    }

    /**
     * 24 chunks = 384 blocks, used only when a typed maximum fails to parse.
     */
    private double getDefaultMaxDistanceBlocks() {
        return 24.0 * 16.0;
    }

    /**
     * 10 chunks = 160 blocks, used only when a typed minimum fails to parse.
     */
    private double getDefaultMinDistanceBlocks() {
        return 10.0 * 16.0;
    }

    /**
     * Live value for the preview line. It parses the box as typed, without clamping or storing, so
     * "40" in Chunks previews 640 although a save would clamp it to 512. Empty or unparsable text
     * shows the stored value.
     */
    private double getCurrentMaxSpawnDistanceBlocks() {
        if (maxDistanceBox == null) {
            return maxSpawnDistance;
        }

        String value = maxDistanceBox.m_94155_();

        if (value.isEmpty()) {
            return maxSpawnDistance;
        }

        try {
            return convertToBlocks(
                    Double.parseDouble(value),
                    maxSpawnDistanceUnit
            );
        } catch (NumberFormatException ignored) {
            return maxSpawnDistance;
        }
    }

    /**
     * Same as getCurrentMaxSpawnDistanceBlocks, for the minimum box.
     */
    private double getCurrentMinSpawnDistanceBlocks() {
        if (minDistanceBox == null) {
            return minSpawnDistance;
        }

        String value = minDistanceBox.m_94155_();

        if (value.isEmpty()) {
            return minSpawnDistance;
        }

        try {
            return convertToBlocks(
                    Double.parseDouble(value),
                    minSpawnDistanceUnit
            );
        } catch (NumberFormatException ignored) {
            return minSpawnDistance;
        }
    }

    // ===== Miscellaneous =====

    private void createNaturalSpawnControls() {
        int centerX = f_96543_ / 2;

        // Same 738-based layout as updateNaturalSpawnControlPositions, but the scroll is applied
        // at creation, so rebuilding while scrolled places the boxes correctly at once.
        int navigationY = 738 - scrollOffset;

        int sectionTitleY = navigationY + 145;

        int firstRowY = sectionTitleY + 18;
        int secondRowY = sectionTitleY + 42;
        int thirdRowY = sectionTitleY + 66;
        int fourthRowY = sectionTitleY + 90;
        int fifthRowY = sectionTitleY + 114;

        // Seeded from the working field, so text typed before a rebuild survives only if
        // readNaturalSpawnValues ran first.
        naturalSpawnFullBodyStalkerBox = createNumberBox(
                centerX + 65,
                firstRowY,
                naturalSpawnFullBodyStalker
        );

        m_142416_(naturalSpawnFullBodyStalkerBox);

        naturalSpawnSpikeHiderBox = createNumberBox(
                centerX + 65,
                secondRowY,
                naturalSpawnSpikeHider
        );

        m_142416_(naturalSpawnSpikeHiderBox);

        naturalSpawnMountainSelralinBox = createNumberBox(
                centerX + 65,
                thirdRowY,
                naturalSpawnMountainSelralin
        );

        m_142416_(naturalSpawnMountainSelralinBox);

        naturalSpawnTheSelralinBox = createNumberBox(
                centerX + 65,
                fourthRowY,
                naturalSpawnTheSelralin
        );

        m_142416_(naturalSpawnTheSelralinBox);

        naturalSpawnMountainStalkerBox = createNumberBox(
                centerX + 65,
                fifthRowY,
                naturalSpawnMountainStalker
        );

        m_142416_(naturalSpawnMountainStalkerBox);
    }

    /**
     * Null boxes keep the stored values; empty or unparsable text also keeps them through
     * getBoxValue's fallback.
     */
    private void readNaturalSpawnValues() {
        if (naturalSpawnFullBodyStalkerBox != null) {
            naturalSpawnFullBodyStalker = getBoxValue(
                    naturalSpawnFullBodyStalkerBox,
                    naturalSpawnFullBodyStalker
            );
        }

        if (naturalSpawnSpikeHiderBox != null) {
            naturalSpawnSpikeHider = getBoxValue(
                    naturalSpawnSpikeHiderBox,
                    naturalSpawnSpikeHider
            );
        }

        if (naturalSpawnMountainSelralinBox != null) {
            naturalSpawnMountainSelralin = getBoxValue(
                    naturalSpawnMountainSelralinBox,
                    naturalSpawnMountainSelralin
            );
        }

        if (naturalSpawnTheSelralinBox != null) {
            naturalSpawnTheSelralin = getBoxValue(
                    naturalSpawnTheSelralinBox,
                    naturalSpawnTheSelralin
            );
        }

        if (naturalSpawnMountainStalkerBox != null) {
            naturalSpawnMountainStalker = getBoxValue(
                    naturalSpawnMountainStalkerBox,
                    naturalSpawnMountainStalker
            );
        }

        // All five counts are floored at 0, including ones kept from Config without being read
        // from a box.
        naturalSpawnFullBodyStalker = Math.max(0, naturalSpawnFullBodyStalker);
        naturalSpawnSpikeHider = Math.max(0, naturalSpawnSpikeHider);
        naturalSpawnMountainSelralin = Math.max(0, naturalSpawnMountainSelralin);
        naturalSpawnTheSelralin = Math.max(0, naturalSpawnTheSelralin);
        naturalSpawnMountainStalker = Math.max(0, naturalSpawnMountainStalker);
    }

    // ===== Read Window Values =====

    private void readWindowValues(WindowWidgets widgets) {
        // Writes each box back into the shared SpawnWindow in place; a null or empty box keeps
        // that field's current value. The window's number is never changed here.
        SpawnWindow window = widgets.window;

        window.setFullBodyStalkerMin(getBoxValue(widgets.fullBodyMin, window.getFullBodyStalkerMin()));
        window.setFullBodyStalkerMax(getBoxValue(widgets.fullBodyMax, window.getFullBodyStalkerMax()));

        window.setSpikeHiderMin(getBoxValue(widgets.spikeMin, window.getSpikeHiderMin()));
        window.setSpikeHiderMax(getBoxValue(widgets.spikeMax, window.getSpikeHiderMax()));

        window.setMountainSelralinMin(getBoxValue(widgets.mountainMin, window.getMountainSelralinMin()));
        window.setMountainSelralinMax(getBoxValue(widgets.mountainMax, window.getMountainSelralinMax()));

        window.setMountainStalkerMin(getBoxValue(widgets.mountainStalkerMin, window.getMountainStalkerMin()));
        window.setMountainStalkerMax(getBoxValue(widgets.mountainStalkerMax, window.getMountainStalkerMax()));

        window.setTheSelralinMin(getBoxValue(widgets.theSelralinMin, window.getTheSelralinMin()));
        window.setTheSelralinMax(getBoxValue(widgets.theSelralinMax, window.getTheSelralinMax()));

        window.setStartDay(getBoxValue(widgets.startDay, window.getStartDay()));
        window.setFinishDay(getBoxValue(widgets.finishDay, window.getFinishDay()));
    }

    /**
     * Null or empty text returns the fallback before parsing. A parse failure, such as
     * "3000000000", which is above Integer.MAX_VALUE, also returns it.
     */
    private int getBoxValue(EditBox box, int fallback) {
        if (box == null || box.m_94155_().isEmpty()) {
            return fallback;
        }

        try {
            return Integer.parseInt(box.m_94155_());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Covers only the current page, the only window with boxes. Other windows already hold
     * whatever was read when their page was left.
     */
    private void readAllWindowValues() {
        for (WindowWidgets widgets : windowWidgets) {
            readWindowValues(widgets);
        }
    }

    // ===== Window Manipulation =====

    private void addWindow() {
        // Typed values go into the fields first, since m_232761_ below builds new boxes from those
        // fields.
        readDistanceValues();
        readAllWindowValues();
        readNaturalSpawnValues();

        // Numbers follow the list length: with five windows the new one is window 6.
        int number = spawnWindows.size() + 1;

        // The new window covers days 35 to 41 with every count set to 0.
        SpawnWindow window = new SpawnWindow(
                number,
                35,
                41,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0
        );

        spawnWindows.add(window);
        // Jumps to the new window's page.
        windowPage = spawnWindows.size() - 1;

        m_232761_();
    }

    private void removeWindow(int windowIndex) {
        // An out-of-range index does nothing.
        if (windowIndex < 0 || windowIndex >= spawnWindows.size()) {
            return;
        }

        // At least one window must remain; the remove button's state follows the same size > 1
        // rule.
        if (spawnWindows.size() <= 1) {
            return;
        }

        // Typed values are stored before the removal because m_232761_ below rebuilds every box.
        readDistanceValues();
        readAllWindowValues();
        readNaturalSpawnValues();

        spawnWindows.remove(windowIndex);

        // Replaces every entry with a copy numbered by its position, so removing window 3 of 5
        // turns windows 4 and 5 into 3 and 4. The new objects are not the ones the old
        // WindowWidgets pointed at, which is fine because those widgets are rebuilt below.
        for (int i = 0; i < spawnWindows.size(); i++) {
            SpawnWindow oldWindow = spawnWindows.get(i);

            SpawnWindow renumbered = new SpawnWindow(
                    i + 1,
                    oldWindow.getStartDay(),
                    oldWindow.getFinishDay(),
                    oldWindow.getSpikeHiderMin(),
                    oldWindow.getSpikeHiderMax(),
                    oldWindow.getFullBodyStalkerMin(),
                    oldWindow.getFullBodyStalkerMax(),
                    oldWindow.getMountainSelralinMin(),
                    oldWindow.getMountainSelralinMax(),
                    oldWindow.getMountainStalkerMin(),
                    oldWindow.getMountainStalkerMax(),
                    oldWindow.getTheSelralinMin(),
                    oldWindow.getTheSelralinMax()
            );

            spawnWindows.set(i, renumbered);
        }

        // Removing the last window moves the page back one (page 4 of 5 becomes page 3 of 4).
        // Otherwise the page stays put and now shows the window that followed the removed one.
        if (windowPage >= spawnWindows.size()) {
            windowPage = spawnWindows.size() - 1;
        }

        // Final clamp to 0 to size - 1; size is at least 1 here.
        windowPage = Math.max(0, Math.min(windowPage, spawnWindows.size() - 1));

        m_232761_();
    }

    /**
     * Values are read even when already on page 0, so they are stored although no rebuild follows.
     */
    private void previousWindowPage() {
        readDistanceValues();
        readAllWindowValues();
        readNaturalSpawnValues();

        if (windowPage > 0) {
            windowPage--;
            m_232761_();
        }
    }

    private void nextWindowPage() {
        readDistanceValues();
        readAllWindowValues();
        readNaturalSpawnValues();

        // The last page index equals size - 1 because each page holds one window.
        int maxPage = Math.max(0, spawnWindows.size() - 1);

        if (windowPage < maxPage) {
            windowPage++;
            m_232761_();
        }
    }

    // ===== Window rendering =====

    private void renderSpawnWindows(GuiGraphics guiGraphics, int centerX) {
        // Card top is 325 minus the scroll, matching where the window boxes are placed.
        int spawnWindowTitleY = 325 - scrollOffset;

        int cardWidth = 280;
        int cardHeight = 405;

        int cardLeft = centerX - cardWidth / 2;
        int cardTop = spawnWindowTitleY;

        // The section heading is drawn 22 pixels above the card.
        guiGraphics.m_280137_(
                f_96547_,
                "Spawn Window",
                centerX,
                spawnWindowTitleY - 22,
                0xAAAAAA
        );

        // The card and its labels are drawn only when the list has entries; the page counter below
        // is drawn either way.
        if (!spawnWindows.isEmpty()) {
            drawPanel(
                    guiGraphics,
                    cardLeft,
                    cardTop,
                    cardLeft + cardWidth,
                    cardTop + cardHeight
            );

            // The page index is used directly as the window index, which holds because a page
            // shows one window.
            int i = windowPage;

            if (i < spawnWindows.size()) {
                // The title shows the list position, not the SpawnWindow's number, padded to two
                // digits: page 2 prints "Window 03".
                guiGraphics.m_280137_(
                        f_96547_,
                        "Window " + String.format("%02d", i + 1),
                        centerX,
                        cardTop + 10,
                        0xFFFFFF
                );

                // Row labels sit at card +30, +90, +150, +210 and +270, with "Min"/"Max" captions
                // 10 lower, above the boxes that createWindowWidgets places at +49, +109 and so
                // on. Moving one side requires moving the other.
                drawWindowLabel(
                        guiGraphics,
                        "FullBodyStalker",
                        cardLeft,
                        cardTop + 30
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Min",
                        cardLeft + 30,
                        cardTop + 40,
                        0x777777
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Max",
                        cardLeft + 155,
                        cardTop + 40,
                        0x777777
                );

                drawWindowLabel(
                        guiGraphics,
                        "SpikeHider",
                        cardLeft,
                        cardTop + 90
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Min",
                        cardLeft + 30,
                        cardTop + 100,
                        0x777777
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Max",
                        cardLeft + 155,
                        cardTop + 100,
                        0x777777
                );

                drawWindowLabel(
                        guiGraphics,
                        "MountainSelralin",
                        cardLeft,
                        cardTop + 150
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Min",
                        cardLeft + 30,
                        cardTop + 160,
                        0x777777
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Max",
                        cardLeft + 155,
                        cardTop + 160,
                        0x777777
                );

                drawWindowLabel(
                        guiGraphics,
                        "MountainStalker",
                        cardLeft,
                        cardTop + 210
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Min",
                        cardLeft + 30,
                        cardTop + 220,
                        0x777777
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Max",
                        cardLeft + 155,
                        cardTop + 220,
                        0x777777
                );

                drawWindowLabel(
                        guiGraphics,
                        "TheSelralin",
                        cardLeft,
                        cardTop + 270
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Min",
                        cardLeft + 30,
                        cardTop + 280,
                        0x777777
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Max",
                        cardLeft + 155,
                        cardTop + 280,
                        0x777777
                );

                // The day row has its label at +325 and captions at +340, above the start and
                // finish boxes at +349.
                guiGraphics.m_280488_(
                        f_96547_,
                        "Days",
                        cardLeft + 10,
                        cardTop + 325,
                        0xFFFFFF
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Start",
                        cardLeft + 30,
                        cardTop + 340,
                        0x777777
                );

                guiGraphics.m_280488_(
                        f_96547_,
                        "Finish",
                        cardLeft + 155,
                        cardTop + 340,
                        0x777777
                );
            }
        }

        // Shown one-based, e.g. "3 / 5" for page 2 of five windows.
        int maxPage = Math.max(0, spawnWindows.size() - 1);

        // 8 pixels under the card, on the same row as the < and > buttons, with the counter text 6
        // pixels down between them.
        int navigationY = cardTop + cardHeight + 8;

        guiGraphics.m_280137_(
                f_96547_,
                (windowPage + 1) + " / " + (maxPage + 1),
                centerX,
                navigationY + 6,
                0xFFFFFF
        );
    }

    private void drawWindowLabel(
            GuiGraphics guiGraphics,
            String label,
            int cardLeft,
            int y
    ) {
        // Row labels are white and 10 pixels in from the card's left edge.
        guiGraphics.m_280488_(
                f_96547_,
                label,
                cardLeft + 10,
                y,
                0xFFFFFF
        );
    }

    // ===== Page Navigation Buttons =====

    private void createExtraSpawnButtons() {
        int centerX = f_96543_ / 2;

        int cardHeight = 405;

        // Unlike the distance and window boxes, these buttons are created at their scrolled Y.
        int navigationY = 325 + cardHeight + 8 - scrollOffset;

        previousWindowButton = Button.m_253074_(
                        Component.m_237113_("<"),
                        button -> previousWindowPage()
                )
                .m_252987_(centerX - 72, navigationY, 24, 20)
                .m_253136_();

        nextWindowButton = Button.m_253074_(
                        Component.m_237113_(">"),
                        button -> nextWindowPage()
                )
                .m_252987_(centerX + 48, navigationY, 24, 20)
                .m_253136_();

        addWindowButton = Button.m_253074_(
                        Component.m_237113_("+ Add Window"),
                        button -> addWindow()
                )
                .m_252987_(centerX - 60, navigationY + 30, 120, 20)
                .m_253136_();

        // Acts on the shown page, which equals the window index because each page shows one
        // window.
        removeWindowButton = Button.m_253074_(
                        Component.m_237113_("- Remove Window"),
                        button -> removeWindow(windowPage)
                )
                .m_252987_(centerX + 62, navigationY + 30, 120, 20)
                .m_253136_();

        // Toggles whether the spawn windows loop after the last one.
        loopButton = Button.m_253074_(
                        Component.m_237113_(getLoopButtonText()),
                        button -> {
                            readNaturalSpawnValues();

                            loopSpawnWindows = !loopSpawnWindows;

                            // Only this button's label changes and nothing is rebuilt, so the
                            // typed text in every other box stays on screen.
                            button.m_93666_(Component.m_237113_(getLoopButtonText()));
                        }
                )
                .m_252987_(centerX - 60, navigationY + 58, 120, 20)
                .m_253136_();

        resetWindowsButton = Button.m_253074_(
                        Component.m_237113_("Reset Windows"),
                        button -> resetWindows()
                )
                .m_252987_(centerX - 60, navigationY + 84, 120, 20)
                .m_253136_();

        // Sets each button's enabled flag for the current page and list size.
        updateNavigationButtonState();

        removeWindowButton.f_93623_ = spawnWindows.size() > 1;

        // Added after the window boxes and before the natural-spawn boxes that m_232761_ creates
        // next.
        m_142416_(previousWindowButton);
        m_142416_(nextWindowButton);
        m_142416_(addWindowButton);
        m_142416_(removeWindowButton);
        m_142416_(loopButton);
        m_142416_(resetWindowsButton);
    }

    private String getLoopButtonText() {
        return loopSpawnWindows
                ? "Loop: ON"
                : "Loop: OFF";
    }

    /**
     * Sets f_93623_ from the page and list size: previous only above page 0, next only below the
     * last page, remove only when more than one window exists.
     */
    private void updateNavigationButtonState() {
        int maxPage = Math.max(0, spawnWindows.size() - 1);

        if (previousWindowButton != null) {
            previousWindowButton.f_93623_ = windowPage > 0;
        }

        if (nextWindowButton != null) {
            nextWindowButton.f_93623_ = windowPage < maxPage;
        }

        if (removeWindowButton != null) {
            removeWindowButton.f_93623_ = spawnWindows.size() > 1;
        }
    }

    private void renderSpawn(GuiGraphics guiGraphics, int centerX, int top) {
        // Starts 18 below the panel top (86 unscrolled). The labels then step to 116, 166, 216,
        // 234, 266 and 280, leaving room for the distance boxes at 134 and 184.
        int y = top + 18 - scrollOffset;

        guiGraphics.m_280137_(
                f_96547_,
                "Spawn Configuration",
                centerX,
                y,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Max Spawn Distance",
                centerX,
                y += 30,
                0xFFFFFF
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Min Spawn Distance",
                centerX,
                y += 50,
                0xFFFFFF
        );

        // The preview uses the live, unclamped text, so it changes while typing, before any read.
        double effectiveMinDistance = getCurrentMinSpawnDistanceBlocks();
        double effectiveMaxDistance = getCurrentMaxSpawnDistanceBlocks();

        guiGraphics.m_280137_(
                f_96547_,
                "Effective Distance",
                centerX,
                y += 50,
                0xFFFFFF
        );

        guiGraphics.m_280137_(
                f_96547_,
                formatBlocks(effectiveMinDistance)
                        + " - "
                        + formatBlocks(effectiveMaxDistance)
                        + " blocks",
                centerX,
                y += 18,
                0xAAAAAA
        );

        // This line and the next are literal text and must be edited by hand if MAX_CHUNKS,
        // MAX_BLOCKS, MIN_CHUNKS or MIN_BLOCKS change.
        guiGraphics.m_280137_(
                f_96547_,
                "Maximum: 32 chunks / 512 blocks",
                centerX,
                y += 32,
                0x777777
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Minimum: 7 chunks / 100 blocks",
                centerX,
                y += 14,
                0x777777
        );

        renderSpawnWindows(guiGraphics, centerX);

        // Same 738 navigation row and 145-pixel gap as createNaturalSpawnControls.
        int navigationY = 738 - scrollOffset;

        int sectionTitleY = navigationY + 145;

        guiGraphics.m_280137_(
                f_96547_,
                "Natural Spawn After Last Window",
                centerX,
                sectionTitleY,
                0xFFFFFF
        );

        // Labels are 4 pixels lower than their boxes (+22 against +18, and so on), placing the
        // text near the middle of each 20-pixel box.
        guiGraphics.m_280488_(
                f_96547_,
                "FullBodyStalker",
                centerX - 120,
                sectionTitleY + 22,
                0xAAAAAA
        );

        guiGraphics.m_280488_(
                f_96547_,
                "SpikeHider",
                centerX - 120,
                sectionTitleY + 46,
                0xAAAAAA
        );

        guiGraphics.m_280488_(
                f_96547_,
                "MountainSelralin",
                centerX - 120,
                sectionTitleY + 70,
                0xAAAAAA
        );

        guiGraphics.m_280488_(
                f_96547_,
                "TheSelralin",
                centerX - 120,
                sectionTitleY + 94,
                0xAAAAAA
        );

        guiGraphics.m_280488_(
                f_96547_,
                "MountainStalker",
                centerX - 120,
                sectionTitleY + 118,
                0xAAAAAA
        );
    }

    private String formatBlocks(double value) {
        // Whole values print without decimals and others with one: 160.0 gives "160", 12.5 gives
        // "12.5".
        if (value == Math.floor(value)) {
            return String.valueOf((int) value);
        }

        return String.format("%.1f", value);
    }

    // ===== Credits =====

    private void renderCredits(GuiGraphics guiGraphics, int centerX, int top) {
        // Each line advances y by a fixed step from 18 below the panel top; CREDITS_MAX_SCROLL
        // caps how far this text can shift.
        int y = top + 18 - scrollOffset;

        guiGraphics.m_280137_(
                f_96547_,
                "Credits",
                centerX,
                y,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Ravenmark0000",
                centerX,
                y += 35,
                0xFFFFFF
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Creator, programmer and animator",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "The Caretaker",
                centerX,
                y += 32,
                0xFFFFFF
        );

        guiGraphics.m_280137_(
                f_96547_,
                "\"C2 Misplaced in Time\"",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Music used in the mod",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Foxglade Studio",
                centerX,
                y += 34,
                0xFFFFFF
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Created the Selralin design used in this mod",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Toho Co., Ltd.",
                centerX,
                y += 34,
                0xFFFFFF
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Rights holder of the related third-party",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "intellectual property and character.",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "DISCLAIMER",
                centerX,
                y += 40,
                0xFFFFFF
        );

        guiGraphics.m_280137_(
                f_96547_,
                "This mod is a fan-made, unofficial and non-profit project.",
                centerX,
                y += 18,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "It is not affiliated with, endorsed by, sponsored by,",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "or officially connected to the rights holders",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "of any third-party intellectual property.",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "All third-party intellectual property remains the property",
                centerX,
                y += 18,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "of its respective rights holders.",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "This project does not claim ownership of such property",
                centerX,
                y += 14,
                0xAAAAAA
        );

        guiGraphics.m_280137_(
                f_96547_,
                "and is created for fan purposes only.",
                centerX,
                y += 14,
                0xAAAAAA
        );
    }

    // ===== Scroll Bar =====

    private void renderScrollBar(
            GuiGraphics guiGraphics,
            int scrollBarLeft,
            int scrollBarTop,
            int scrollBarBottom
    ) {
        // The track is 7 pixels wide and spans the given top to bottom.
        int scrollBarHeight = scrollBarBottom - scrollBarTop;

        guiGraphics.m_280509_(
                scrollBarLeft,
                scrollBarTop,
                scrollBarLeft + 7,
                scrollBarBottom,
                SCROLL_BAR_BACKGROUND
        );

        // Must use the same limits as m_6050_, or the thumb would not reach the end when the
        // content does.
        int currentMaxScroll = currentTab == Tab.CREDITS
                ? CREDITS_MAX_SCROLL
                : SPAWN_MAX_SCROLL;

        // The Spawn tab gets a shorter thumb because its scroll range is larger.
        double visibleRatio = currentTab == Tab.SPAWN
                ? 0.20
                : 0.30;

        // Example: a 300-pixel track gives a 60-pixel thumb on Spawn (0.20) and a 90-pixel thumb
        // on Credits (0.30); the thumb is never shorter than 25.
        int thumbHeight = Math.max(
                25,
                (int) (scrollBarHeight * visibleRatio)
        );

        int usableHeight = scrollBarHeight - thumbHeight;

        int thumbY;

        // The guard only matters if a maximum is set to 0, where it avoids dividing by zero.
        if (currentMaxScroll <= 0) {
            thumbY = scrollBarTop;
        } else {
            double scrollProgress =
                    scrollOffset / (double) currentMaxScroll;

            scrollProgress = Math.max(
                    0.0,
                    Math.min(1.0, scrollProgress)
            );

            // Example: usable height 240 and offset 450 of 900 give progress 0.5, so the thumb
            // starts 120 below the track top.
            thumbY = scrollBarTop + (int) (usableHeight * scrollProgress);
        }

        guiGraphics.m_280509_(
                scrollBarLeft,
                thumbY,
                scrollBarLeft + 7,
                thumbY + thumbHeight,
                SCROLL_BAR
        );
    }

    /**
     * This override never calls super.m_88315_, so only widgets drawn explicitly below appear.
     * Spawn positions are refreshed first, because boxes built in m_232761_ use unscrolled
     * coordinates.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (currentTab == Tab.SPAWN) {
            updateSpawnControlPositions();
        }

        m_280273_(guiGraphics);

        int centerX = f_96543_ / 2;

        drawPanel(
                guiGraphics,
                centerX - 180,
                5,
                centerX + 180,
                28
        );

        guiGraphics.m_280137_(
                f_96547_,
                "Ravenmark's Selralin",
                centerX,
                13,
                0xFFFFFF
        );

        drawPanel(
                guiGraphics,
                centerX - 180,
                30,
                centerX + 180,
                60
        );

        // The main panel is inset 25 pixels at the sides, starts at 68 and ends 15 pixels above
        // the bottom.
        int panelLeft = 25;
        int panelRight = f_96543_ - 25;

        int panelTop = 68;
        int panelBottom = f_96544_ - 15;

        drawPanel(
                guiGraphics,
                panelLeft,
                panelTop,
                panelRight,
                panelBottom
        );

        // The rectangle passed to m_280588_ is 5 pixels inside the panel on each side; the content
        // drawn until m_280618_ uses it.
        guiGraphics.m_280588_(
                panelLeft + 5,
                panelTop + 5,
                panelRight - 5,
                panelBottom - 5
        );

        if (currentTab == Tab.CREDITS) {
            renderCredits(guiGraphics, centerX, panelTop);
        } else {
            renderSpawn(guiGraphics, centerX, panelTop);

            // Each widget goes through renderWidget, which skips the nulls left on tabs where a
            // widget was not built.
            renderWidget(guiGraphics, maxDistanceBox, mouseX, mouseY, partialTick);
            renderWidget(guiGraphics, maxSpawnDistanceUnitButton, mouseX, mouseY, partialTick);

            renderWidget(guiGraphics, minDistanceBox, mouseX, mouseY, partialTick);
            renderWidget(guiGraphics, minSpawnDistanceUnitButton, mouseX, mouseY, partialTick);

            for (WindowWidgets widgets : windowWidgets) {
                renderWidget(guiGraphics, widgets.fullBodyMin, mouseX, mouseY, partialTick);
                renderWidget(guiGraphics, widgets.fullBodyMax, mouseX, mouseY, partialTick);

                renderWidget(guiGraphics, widgets.spikeMin, mouseX, mouseY, partialTick);
                renderWidget(guiGraphics, widgets.spikeMax, mouseX, mouseY, partialTick);

                renderWidget(guiGraphics, widgets.mountainMin, mouseX, mouseY, partialTick);
                renderWidget(guiGraphics, widgets.mountainMax, mouseX, mouseY, partialTick);

                renderWidget(guiGraphics, widgets.mountainStalkerMin, mouseX, mouseY, partialTick);
                renderWidget(guiGraphics, widgets.mountainStalkerMax, mouseX, mouseY, partialTick);

                renderWidget(guiGraphics, widgets.theSelralinMin, mouseX, mouseY, partialTick);
                renderWidget(guiGraphics, widgets.theSelralinMax, mouseX, mouseY, partialTick);

                renderWidget(guiGraphics, widgets.startDay, mouseX, mouseY, partialTick);
                renderWidget(guiGraphics, widgets.finishDay, mouseX, mouseY, partialTick);
            }

            renderWidget(guiGraphics, naturalSpawnFullBodyStalkerBox, mouseX, mouseY, partialTick);
            renderWidget(guiGraphics, naturalSpawnSpikeHiderBox, mouseX, mouseY, partialTick);
            renderWidget(guiGraphics, naturalSpawnMountainSelralinBox, mouseX, mouseY, partialTick);
            renderWidget(guiGraphics, naturalSpawnTheSelralinBox, mouseX, mouseY, partialTick);
            renderWidget(guiGraphics, naturalSpawnMountainStalkerBox, mouseX, mouseY, partialTick);

            renderExtraSpawnButton(guiGraphics, mouseX, mouseY, partialTick);
        }

        guiGraphics.m_280618_();

        // Only the tab buttons (Credits, Spawn, Done), the first three children, are drawn over the header.
        for (GuiEventListener child : m_6702_().subList(0, 3)) {
            // subList(0, 3) needs at least three children, which m_232761_ always adds first. The
            // Y check passes the tab buttons, which sit at 35.
            if (
                    child instanceof AbstractWidget widget
                            &&
                            widget.m_252907_() <= 60
            ) {
                widget.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }

        // The scroll bar sits in the panel's right 12 pixels, 6 pixels inside its top and bottom.
        renderScrollBar(
                guiGraphics,
                panelRight - 12,
                panelTop + 6,
                panelBottom - 6
        );
    }

    /**
     * Draws the six Spawn buttons, skipping any that are not built.
     */
    private void renderExtraSpawnButton(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (previousWindowButton != null) {
            previousWindowButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        if (nextWindowButton != null) {
            nextWindowButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        if (addWindowButton != null) {
            addWindowButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        if (removeWindowButton != null) {
            removeWindowButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        if (loopButton != null) {
            loopButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        if (resetWindowsButton != null) {
            resetWindowsButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    private void renderWidget(
            GuiGraphics guiGraphics,
            AbstractWidget widget,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        // Null widgets are skipped, so the same call list works whether or not the Spawn widgets
        // exist.
        if (widget == null) {
            return;
        }

        widget.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Passes three rectangles to m_280509_ in this order: the whole area in PANEL_BORDER, an area
     * 1 pixel in with PANEL_COLOR, and a 1-pixel strip 2 pixels in at the top with
     * PANEL_BORDER_LIGHT.
     */
    private void drawPanel(
            GuiGraphics guiGraphics,
            int left,
            int top,
            int right,
            int bottom
    ) {
        guiGraphics.m_280509_(
                left,
                top,
                right,
                bottom,
                PANEL_BORDER
        );

        guiGraphics.m_280509_(
                left + 1,
                top + 1,
                right - 1,
                bottom - 1,
                PANEL_COLOR
        );

        guiGraphics.m_280509_(
                left + 2,
                top + 2,
                right - 2,
                top + 3,
                PANEL_BORDER_LIGHT
        );
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Same per-tab limits as renderScrollBar.
        int currentMaxScroll = currentTab == Tab.CREDITS
                ? CREDITS_MAX_SCROLL
                : SPAWN_MAX_SCROLL;

        // Each notch moves 20 pixels: on Spawn, scrolling down from 890 stops at 900. A delta of
        // exactly 0 leaves the offset as it is.
        int amount = 20;

        if (delta > 0) {
            scrollOffset = Math.max(0, scrollOffset - amount);
        } else if (delta < 0) {
            scrollOffset = Math.min(
                    currentMaxScroll,
                    scrollOffset + amount
            );
        }

        // Repositions at once; on the Credits tab the method's own guards make this do little.
        updateSpawnControlPositions();

        // Returns true for every delta and tab.
        return true;
    }

    // ========== VALUES FOR CONFIG ===========
    public double getMaxSpawnDistanceBlocks() {
        return maxSpawnDistance;
    }

    public double getMinSpawnDistanceBlocks() {
        return minSpawnDistance;
    }

    public double getMaxSpawnDistance() {
        return maxSpawnDistance;
    }

    public double getMinSpawnDistance() {
        return minSpawnDistance;
    }

    /**
     * The unit currently shown for the maximum, which does not change the stored block value.
     */
    public DistanceUnit getMaxSpawnDistanceUnit() {
        return maxSpawnDistanceUnit;
    }

    public DistanceUnit getMinSpawnDistanceUnit() {
        return minSpawnDistanceUnit;
    }

    /**
     * The natural-spawn getters return the values from the last read, never negative after
     * readNaturalSpawnValues.
     */
    public int getNaturalSpawnFullBodyStalker() {
        return naturalSpawnFullBodyStalker;
    }

    public int getNaturalSpawnSpikeHider() {
        return naturalSpawnSpikeHider;
    }

    public int getNaturalSpawnMountainSelralin() {
        return naturalSpawnMountainSelralin;
    }

    public int getNaturalSpawnTheSelralin() {
        return naturalSpawnTheSelralin;
    }

    public int getNaturalSpawnMountainStalker() {
        return naturalSpawnMountainStalker;
    }

    /**
     * The working loop flag, which reaches Config only when saved.
     */
    public boolean isLoopSpawnWindows() {
        return loopSpawnWindows;
    }

    // This method is responsible for writing the settings to the Config
    private void saveSpawnConfig() {
        // Boxes are read only on the Spawn tab. When leaving Credits nothing new can have been
        // typed, and the stale distance boxes must not be read.
        if (currentTab == Tab.SPAWN) {
            readDistanceValues();
            readAllWindowValues();
            readNaturalSpawnValues();
        }
        // Distances are passed in blocks, after the clamping done by readDistanceValues when the
        // Spawn tab is active.
        Config.setMinSpawnDistance(minSpawnDistance);
        Config.setMaxSpawnDistance(maxSpawnDistance);

        // Config's list is refilled with copies, so later edits on this screen do not reach it
        // before the next save.
        Config.spawnWindows.clear();

        for (SpawnWindow window : spawnWindows) {
            Config.spawnWindows.add(copySpawnWindow(window));
        }

        Config.loopAfterLastWindow = loopSpawnWindows;

        Config.naturalSpawnFullBodyStalker = naturalSpawnFullBodyStalker;
        Config.naturalSpawnSpikeHider = naturalSpawnSpikeHider;
        Config.naturalSpawnMountainSelralin = naturalSpawnMountainSelralin;
        Config.naturalSpawnTheSelralin = naturalSpawnTheSelralin;
        Config.naturalSpawnMountainStalker = naturalSpawnMountainStalker;
        // Called after every field above is set, so it sees the complete state.
        Config.save();
    }
    // ========= MISCELLANEOUS =========

    @Override
    public void m_7379_() {
        // Saving runs first, so the values reach Config before the parent screen is handed over.
        saveSpawnConfig();

        // When f_96541_ is null the settings are still saved, but the parent is not handed over.
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * Pairs one SpawnWindow from spawnWindows with its twelve boxes; readWindowValues writes the
     * boxes back into that same object. createWindowWidgets fills in the box fields after
     * construction.
     */
    private static class WindowWidgets {
        private final SpawnWindow window;

        private EditBox fullBodyMin;
        private EditBox fullBodyMax;

        private EditBox spikeMin;
        private EditBox spikeMax;

        private EditBox mountainMin;
        private EditBox mountainMax;

        private EditBox mountainStalkerMin;
        private EditBox mountainStalkerMax;

        private EditBox theSelralinMin;
        private EditBox theSelralinMax;

        private EditBox startDay;
        private EditBox finishDay;

        private WindowWidgets(SpawnWindow window) {
            this.window = window;
        }
    }

    /**
     * Public, because getMaxSpawnDistanceUnit and getMinSpawnDistanceUnit return it. The display
     * name labels the unit buttons, and the values order sets the order they offer.
     */
    public enum DistanceUnit {
        CHUNKS("Chunks"),
        BLOCKS("Blocks");

        private final String displayName;

        DistanceUnit(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
