/*
 * Black full-screen overlay that plays one nightmare event. The screen keeps its own tick count.
 * Init starts the event's sound, tick advances elapsedTicks and closes the screen once the event's
 * duration is reached, and render asks each line whether it is visible at the current tick and
 * draws the visible ones as a vertically centred block. isFinished and getElapsedTicks expose that
 * progress to callers.
 */
package com.selralin.test.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import java.util.ArrayList;
import java.util.List;

// Black screen shown while a nightmare plays: its sound once, then each line in its time window.
public class NightmareScreen extends Screen {

    /**
     * Opaque dark red in ARGB form.
     */
    private static final int TEXT_COLOR = 0xFFAA0000;
    private static final int LINE_SPACING = 4;

    private final NightmareManager.NightmareEvent event;

    private int elapsedTicks = 0;
    private boolean soundPlayed = false;
    private boolean finished = false;

    public NightmareScreen(NightmareManager.NightmareEvent event) {
        super(Component.m_237113_("Nightmare"));
        this.event = event;
    }

    // Runs when the screen is opened; the sound plays only the first time.
    @Override
    protected void m_7856_() {
        // Init runs again when the screen is resized or reopened, so this flag keeps the sound
        // from starting a second time.
        if (soundPlayed) {
            return;
        }

        soundPlayed = true;

        SoundEvent sound = event.getSound();

        if (sound == null) {
            return;
        }

        // The screen's own game field is only set once the screen has been opened, so the global
        // instance is the fallback.
        Minecraft minecraft = f_96541_ != null ? f_96541_ : Minecraft.m_91087_();

        // Relative to the listener with no attenuation, the sound plays at full volume wherever
        // the player stands; it is not looping and has no delay.
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(
                sound.m_11660_(),
                SoundSource.MASTER,
                1.0F,
                1.0F,
                RandomSource.m_216327_(),
                false,
                0,
                SoundInstance.Attenuation.NONE,
                0.0,
                0.0,
                0.0,
                true
        ));
    }

    @Override
    public void m_86600_() {
        if (finished) {
            return;
        }

        elapsedTicks++;

        // Example: with a duration of 100 the screen closes during the 100th tick call; a duration
        // of 0 or less closes it on the first call.
        if (elapsedTicks >= event.getDurationTicks()) {
            finished = true;

            // The screen closes only if it is still the current screen, so a screen opened over it
            // is not dismissed.
            if (f_96541_ != null && f_96541_.f_91080_ == this) {
                f_96541_.m_91152_(null);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);

        List<NightmareManager.NightmareLine> visible = new ArrayList<>();

        for (NightmareManager.NightmareLine line : event.getLines()) {
            if (line.isVisible(elapsedTicks)) {
                visible.add(line);
            }
        }

        // Worked example: a font height of 9 gives a lineHeight of 13. Three lines on a screen 240
        // high then start at y = 120 - 39/2 = 101 (integer division).
        int lineHeight = f_96547_.f_92710_ + LINE_SPACING;
        int y = f_96544_ / 2 - (visible.size() * lineHeight) / 2;

        for (NightmareManager.NightmareLine line : visible) {
            guiGraphics.m_280137_(f_96547_, line.getText(), f_96543_ / 2, y, TEXT_COLOR);
            y += lineHeight;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public int getElapsedTicks() {
        return elapsedTicks;
    }
}
