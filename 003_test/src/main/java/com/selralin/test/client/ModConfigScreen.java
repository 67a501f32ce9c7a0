package com.selralin.test.client;

import com.selralin.test.Config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModConfigScreen extends Screen {



    private enum Tab {
        CREDITS,
        SPAWN
    }

    private final Screen parent;

    private Tab currentTab = Tab.CREDITS;

    private double maxSpawnDistance;
    private double minSpawnDistance;
    private DistanceUnit maxSpawnDistanceUnit = DistanceUnit.CHUNKS;
    private DistanceUnit minSpawnDistanceUnit = DistanceUnit.CHUNKS;
    private static final int MAX_CHUNKS = 32;
    private static final int MAX_BLOCKS = 32 * 16;
    private static final int MIN_CHUNKS = 7;
    private static final int MIN_BLOCKS = 100;

    private int scrollOffset = 0;

    private static final int CREDITS_MAX_SCROLL = 500;
    private static final int SPAWN_MAX_SCROLL = 300;

    private EditBox maxDistanceBox;
    private EditBox minDistanceBox;

    private CycleButton<DistanceUnit> maxDistanceUnitButton;
    private CycleButton<DistanceUnit> minDistanceUnitButton;

    private int maxControlY;
    private int minControlY;

    private static final int PANEL_COLOR = 0xB8202020;
    private static final int PANEL_BORDER = 0xFF555555;
    private static final int PANEL_BORDER_LIGHT = 0xFF777777;
    private static final int SCROLL_BAR_BACKGROUND = 0xFF181818;
    private static final int SCROLL_BAR = 0xFF777777;

    public ModConfigScreen(Screen parent) {
        super(Component.m_237113_("Corvalith's Selralin"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        maxSpawnDistance = Config.maxSpawnDistance;
        minSpawnDistance = Config.minSpawnDistance;

        m_232761_();
    }

    @Override
    protected void m_232761_() {
        m_169413_();

        m_142416_(
                Button.m_253074_(Component.m_237113_("Credits"), button -> {
                            // If leaving the Spawn tab, apply the spawn settings first
                            saveSpawnConfig();

                            currentTab = Tab.CREDITS;
                            scrollOffset = 0;
                            m_232761_();
                        })
                        .m_252987_(this.f_96543_ / 2 - 155, 35, 100, 20)
                        .m_253136_()
        );

        m_142416_(
                Button.m_253074_(Component.m_237113_("Spawn"), button -> {
                            saveSpawnConfig();

                            currentTab = Tab.SPAWN;
                            scrollOffset = 0;
                            m_232761_();
                        })
                        .m_252987_(this.f_96543_ / 2 - 50, 35, 100, 20)
                        .m_253136_()
        );

        m_142416_(
                Button.m_253074_(Component.m_237113_("Done"), button -> m_7379_())
                        .m_252987_(this.f_96543_ / 2 + 55, 35, 100, 20)
                        .m_253136_()
        );

        if (currentTab == Tab.SPAWN) {
            createSpawnControls();
        }
    }

    private void createSpawnControls() {
        int centerX = this.f_96543_ / 2;

        int panelTop = 68;
        int maxBaseY = panelTop + 62;
        int minBaseY = panelTop + 112;

        maxControlY = maxBaseY;
        minControlY = minBaseY;

        maxDistanceBox = new EditBox(
                this.f_96547_,
                centerX - 120,
                maxControlY,
                65,
                20,
                Component.m_237113_("Max Distance")
        );
        maxDistanceBox.m_94144_(formatGuiDistance(maxSpawnDistance, maxSpawnDistanceUnit));
        maxDistanceBox.m_94153_(value -> value.matches("\\d*"));
        m_142416_(maxDistanceBox);

        maxDistanceUnitButton = CycleButton.m_168894_((DistanceUnit unit) -> Component.m_237113_(unit.getDisplayName()))
                .m_168961_(DistanceUnit.values())
                .m_168948_(maxSpawnDistanceUnit)
                .m_168936_(
                        centerX - 45,
                        maxControlY,
                        100,
                        20,
                        Component.m_237113_(""),
                        (button, value) -> {
                            readDistanceValues();
                            maxSpawnDistanceUnit = value;
                            normalizeDistances();
                            updateDistanceBoxes();
                        }
                );
        m_142416_(maxDistanceUnitButton);

        minDistanceBox = new EditBox(
                this.f_96547_,
                centerX - 120,
                minControlY,
                65,
                20,
                Component.m_237113_("Min Distance")
        );
        minDistanceBox.m_94144_(formatGuiDistance(minSpawnDistance, minSpawnDistanceUnit));
        minDistanceBox.m_94153_(value -> value.matches("\\d*"));
        m_142416_(minDistanceBox);

        minDistanceUnitButton = CycleButton.m_168894_((DistanceUnit unit) -> Component.m_237113_(unit.getDisplayName()))
                .m_168961_(DistanceUnit.values())
                .m_168948_(minSpawnDistanceUnit)
                .m_168936_(
                        centerX - 45,
                        minControlY,
                        100,
                        20,
                        Component.m_237113_(""),
                        (button, value) -> {
                            readDistanceValues();
                            minSpawnDistanceUnit = value;
                            normalizeDistances();
                            updateDistanceBoxes();
                        }
                );
        m_142416_(minDistanceUnitButton);
    }

    private String formatGuiDistance(double blocks, DistanceUnit unit) {
        if (unit == DistanceUnit.CHUNKS) {
            return String.valueOf(Math.round(blocks / 16.0));
        }

        return String.valueOf(Math.round(blocks));
    }

    private double convertToBlocks(double value, DistanceUnit unit) {
        if (unit == DistanceUnit.CHUNKS) {
            return value * 16.0;
        }

        return value;
    }

    private void updateSpawnControlPositions() {
        if (maxDistanceBox == null || minDistanceBox == null || maxDistanceUnitButton == null || minDistanceUnitButton == null) {
            return;
        }

        int centerX = this.f_96543_ / 2;
        int maxY = maxControlY - scrollOffset;
        int minY = minControlY - scrollOffset;

        maxDistanceBox.m_252865_(centerX - 120);
        maxDistanceBox.m_253211_(maxY);

        maxDistanceUnitButton.m_252865_(centerX - 45);
        maxDistanceUnitButton.m_253211_(maxY);

        minDistanceBox.m_252865_(centerX - 120);
        minDistanceBox.m_253211_(minY);

        minDistanceUnitButton.m_252865_(centerX - 45);
        minDistanceUnitButton.m_253211_(minY);
    }

    private void updateDistanceBoxes() {
        if (maxDistanceBox != null) {
            maxDistanceBox.m_94144_(formatGuiDistance(maxSpawnDistance, maxSpawnDistanceUnit));
        }

        if (minDistanceBox != null) {
            minDistanceBox.m_94144_(formatGuiDistance(minSpawnDistance, minSpawnDistanceUnit));
        }
    }

    private void readDistanceValues() {
        if (maxDistanceBox != null) {
            String value = maxDistanceBox.m_94155_();

            if (!value.isEmpty()) {
                try {
                    double guiValue = Double.parseDouble(value);
                    maxSpawnDistance = convertToBlocks(guiValue, maxSpawnDistanceUnit);
                } catch (NumberFormatException ignored) {
                    maxSpawnDistance = getDefaultMaxDistanceBlocks();
                }
            }
        }

        if (minDistanceBox != null) {
            String value = minDistanceBox.m_94155_();

            if (!value.isEmpty()) {
                try {
                    double guiValue = Double.parseDouble(value);
                    minSpawnDistance = convertToBlocks(guiValue, minSpawnDistanceUnit);
                } catch (NumberFormatException ignored) {
                    minSpawnDistance = getDefaultMinDistanceBlocks();
                }
            }
        }

        normalizeDistances();
    }

    private void normalizeDistances() {
        double maxLimitBlocks = maxSpawnDistanceUnit == DistanceUnit.CHUNKS ? MAX_BLOCKS : MAX_BLOCKS;
        maxSpawnDistance = Math.max(1.0, Math.min(maxLimitBlocks, maxSpawnDistance));

        double minLimitBlocks = minSpawnDistanceUnit == DistanceUnit.CHUNKS ? MIN_CHUNKS * 16.0 : MIN_BLOCKS;
        minSpawnDistance = Math.max(minLimitBlocks, minSpawnDistance);

        if (minSpawnDistance > maxSpawnDistance) {
            maxSpawnDistance = Math.max(maxSpawnDistance, minSpawnDistance);
            maxSpawnDistance = Math.min(maxLimitBlocks, maxSpawnDistance);

            if (minSpawnDistance > maxSpawnDistance) {
                minSpawnDistance = Math.max(minLimitBlocks, maxSpawnDistance);
            }
        }
    }

    private double getDefaultMaxDistanceBlocks() {
        return 384.0;
    }

    private double getDefaultMinDistanceBlocks() {
        return 160.0;
    }

    public double getMaxSpawnDistanceBlocks() {
        return maxSpawnDistance;
    }

    public double getMinSpawnDistanceBlocks() {
        return minSpawnDistance;
    }

    private double getCurrentMaxSpawnDistanceBlocks() {
        if (maxDistanceBox == null) {
            return maxSpawnDistance;
        }

        String value = maxDistanceBox.m_94155_();
        if (value.isEmpty()) {
            return maxSpawnDistance;
        }

        try {
            double guiValue = Double.parseDouble(value);
            return convertToBlocks(guiValue, maxSpawnDistanceUnit);
        } catch (NumberFormatException ignored) {
            return maxSpawnDistance;
        }
    }

    private double getCurrentMinSpawnDistanceBlocks() {
        if (minDistanceBox == null) {
            return minSpawnDistance;
        }

        String value = minDistanceBox.m_94155_();

        if (value.isEmpty()) {
            return minSpawnDistance;
        }

        try {
            double guiValue = Double.parseDouble(value);
            return convertToBlocks(guiValue, minSpawnDistanceUnit);
        } catch (NumberFormatException ignored) {
            return minSpawnDistance;
        }
    }

    public double getMaxSpawnDistance() {
        return maxSpawnDistance;
    }

    public double getMinSpawnDistance() {
        return minSpawnDistance;
    }

    public DistanceUnit getMaxSpawnDistanceUnit() {
        return maxSpawnDistanceUnit;
    }

    public DistanceUnit getMinSpawnDistanceUnit() {
        return minSpawnDistanceUnit;
    }

    private void saveSpawnConfig() {
        if (currentTab != Tab.SPAWN) {
            return;
        }

        readDistanceValues();

        Config.setMinSpawnDistance(minSpawnDistance);
        Config.setMaxSpawnDistance(maxSpawnDistance);
        Config.save();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (currentTab == Tab.SPAWN) {
            updateSpawnControlPositions();
        }

        m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;

        drawPanel(guiGraphics, centerX - 180, 5, centerX + 180, 28);
        guiGraphics.m_280137_(this.f_96547_, "Corvalith's Selralin", centerX, 13, 0xFFFFFF);

        drawPanel(guiGraphics, centerX - 180, 30, centerX + 180, 60);

        int panelLeft = 25;
        int panelRight = this.f_96543_ - 25;
        int panelTop = 68;
        int panelBottom = this.f_96544_ - 15;

        drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);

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

            if (maxDistanceBox != null) {
                maxDistanceBox.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }

            if (maxDistanceUnitButton != null) {
                maxDistanceUnitButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }

            if (minDistanceBox != null) {
                minDistanceBox.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }

            if (minDistanceUnitButton != null) {
                minDistanceUnitButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }

        guiGraphics.m_280618_();

        renderScrollBar(guiGraphics, panelRight - 12, panelTop + 6, panelBottom - 6);

        for (GuiEventListener child : this.m_6702_()) {
            if (child instanceof Button button) {
                if (child == maxDistanceUnitButton || child == minDistanceUnitButton) {
                    continue;
                }

                if (child == maxDistanceBox || child == minDistanceBox) {
                    continue;
                }

                button.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    private void drawPanel(GuiGraphics guiGraphics, int left, int top, int right, int bottom) {
        guiGraphics.m_280509_(left, top, right, bottom, PANEL_BORDER);
        guiGraphics.m_280509_(left + 1, top + 1, right - 1, bottom - 1, PANEL_COLOR);
        guiGraphics.m_280509_(left + 2, top + 2, right - 2, top + 3, PANEL_BORDER_LIGHT);
    }

    private void renderCredits(GuiGraphics guiGraphics, int centerX, int panelTop) {
        int y = panelTop + 18 - scrollOffset;

        guiGraphics.m_280137_(this.f_96547_, "Credits", centerX, y, 0xAAAAAA);
        y += 35;

        guiGraphics.m_280137_(this.f_96547_, "Corvalith2210", centerX, y, 0xFFFFFF);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "Creator, programmer and animator", centerX, y, 0xAAAAAA);
        y += 32;

        guiGraphics.m_280137_(this.f_96547_, "The Caretaker", centerX, y, 0xFFFFFF);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "\"C2 Misplaced in Time\"", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "Music used in the mod", centerX, y, 0xAAAAAA);
        y += 34;

        guiGraphics.m_280137_(this.f_96547_, "Quillmoss Studio", centerX, y, 0xFFFFFF);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "Created the Selralin design used in this mod", centerX, y, 0xAAAAAA);
        y += 34;

        guiGraphics.m_280137_(this.f_96547_, "Toho Co., Ltd.", centerX, y, 0xFFFFFF);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "Rights holder of the related third-party", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "intellectual property and character.", centerX, y, 0xAAAAAA);
        y += 40;

        guiGraphics.m_280137_(this.f_96547_, "DISCLAIMER", centerX, y, 0xFFFFFF);
        y += 18;

        guiGraphics.m_280137_(this.f_96547_, "This mod is a fan-made, unofficial and non-profit project.", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "It is not affiliated with, endorsed by, sponsored by,", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "or officially connected to the rights holders", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "of any third-party intellectual property.", centerX, y, 0xAAAAAA);
        y += 18;

        guiGraphics.m_280137_(this.f_96547_, "All third-party intellectual property remains the property", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "of its respective rights holders.", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "This project does not claim ownership of such property", centerX, y, 0xAAAAAA);
        y += 14;
        guiGraphics.m_280137_(this.f_96547_, "and is created for fan purposes only.", centerX, y, 0xAAAAAA);
    }

    private void renderSpawn(GuiGraphics guiGraphics, int centerX, int panelTop) {
        int y = panelTop + 18 - scrollOffset;

        guiGraphics.m_280137_(this.f_96547_, "Spawn Configuration", centerX, y, 0xAAAAAA);
        y += 30;

        guiGraphics.m_280137_(this.f_96547_, "Max Spawn Distance", centerX, y, 0xFFFFFF);
        y += 50;

        guiGraphics.m_280137_(this.f_96547_, "Min Spawn Distance", centerX, y, 0xFFFFFF);
        y += 50;

        double minBlocks = getCurrentMinSpawnDistanceBlocks();
        double maxBlocks = getCurrentMaxSpawnDistanceBlocks();

        guiGraphics.m_280137_(this.f_96547_, "Effective Distance", centerX, y, 0xFFFFFF);
        y += 18;

        guiGraphics.m_280137_(
                this.f_96547_,
                formatBlocks(minBlocks) + " - " + formatBlocks(maxBlocks) + " blocks",
                centerX,
                y,
                0xAAAAAA
        );

        y += 32;

        guiGraphics.m_280137_(
                this.f_96547_,
                "Maximum: " + MAX_CHUNKS + " chunks / " + MAX_BLOCKS + " blocks",
                centerX,
                y,
                0x777777
        );

        y += 14;

        guiGraphics.m_280137_(
                this.f_96547_,
                "Minimum: " + MIN_CHUNKS + " chunks / " + MIN_BLOCKS + " blocks",
                centerX,
                y,
                0x777777
        );

        y += 45;

        guiGraphics.m_280137_(this.f_96547_, "More spawn settings can be added here later.", centerX, y, 0x777777);
    }

    private String formatBlocks(double value) {
        if (value == Math.floor(value)) {
            return String.valueOf((int) value);
        }

        return String.format("%.1f", value);
    }

    private void renderScrollBar(GuiGraphics guiGraphics, int x, int top, int bottom) {
        int height = bottom - top;

        guiGraphics.m_280509_(x, top, x + 7, bottom, SCROLL_BAR_BACKGROUND);

        int maxScroll = currentTab == Tab.CREDITS ? CREDITS_MAX_SCROLL : SPAWN_MAX_SCROLL;

        int barHeight = Math.max(25, height / 3);
        int available = height - barHeight;

        int barY;

        if (maxScroll <= 0) {
            barY = top;
        } else {
            barY = top + (int) ((double) scrollOffset / (double) maxScroll * available);
        }

        guiGraphics.m_280509_(x, barY, x + 7, barY + barHeight, SCROLL_BAR);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = currentTab == Tab.CREDITS ? CREDITS_MAX_SCROLL : SPAWN_MAX_SCROLL;
        int amount = 20;

        if (delta > 0) {
            scrollOffset = Math.max(0, scrollOffset - amount);
        } else if (delta < 0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + amount);
        }

        updateSpawnControlPositions();

        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_7379_() {
        saveSpawnConfig();

        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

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
