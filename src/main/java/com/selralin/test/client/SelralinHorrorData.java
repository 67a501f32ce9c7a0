/*
 * Holds the client-side horror state read by render code: an on flag, a fade level from 0 to 1,
 * and a looping noise frame index. tick must be called once per client tick to advance them. start
 * resets them and sets the sky flag in SelralinTest.
 */
package com.selralin.test.client;

import com.selralin.test.SelralinTest;

public class SelralinHorrorData {

    public static boolean active = false;
    public static float fade = 0.0F;

    private static final float FADE_SPEED = 0.01F;

    public static int noiseFrame = 0;
    private static int frameTimer = 0;
    private static final int FRAME_DELAY = 3;

    public static void start() {
        System.out.println("HORROR START CHAMADO");
        active = true;
        SelralinTest.selralinSky = true;
        fade = 0.0F;
        noiseFrame = 0;
        frameTimer = 0;
    }

    public static void stop() {
        active = false;
    }

    /**
     * At 0.01 per tick a full fade in or out takes 100 ticks. stop only clears active, so fade
     * eases back to 0 here instead of dropping at once.
     */
    public static void tick() {

        // FADE IN/OUT
        if (active) {

            if (fade < 1.0F) {
                fade += FADE_SPEED;

                if (fade > 1.0F)
                    fade = 1.0F;
            }

            // NOISE ANIMATION
            frameTimer++;

            // The frame advances every third tick and cycles 0 to 15; it stays frozen while
            // inactive.
            if (frameTimer >= FRAME_DELAY) {
                frameTimer = 0;

                noiseFrame++;

                if (noiseFrame >= 16) {
                    noiseFrame = 0;
                }
            }

        } else {

            if (fade > 0.0F) {
                fade -= FADE_SPEED;

                if (fade < 0.0F)
                    fade = 0.0F;
            }
        }
    }
}
