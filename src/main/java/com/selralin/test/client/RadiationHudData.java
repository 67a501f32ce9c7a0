/*
 * Static state read by RadiationHud: start shows the overlay with random fake values, and stop
 * hides it and zeroes damageAnimationTimer.
 */
package com.selralin.test.client;

import java.util.Random;

public class RadiationHudData {

    public static boolean active = false;

    public static int fakeHealth = 20;
    public static int fakeFood = 20;

    public static int damageAnimationTimer = 0;

    private static final Random RANDOM = new Random();

    public static void start() {

        active = true;

        // Gera valores aleatórios entre 1 e 16
        fakeHealth = RANDOM.nextInt(16) + 1;
        fakeFood = RANDOM.nextInt(16) + 1;
    }

    public static void stop() {
        active = false;
        damageAnimationTimer = 0;
    }

    public static void playDamageAnimation() {
        damageAnimationTimer = 20;
    }
}
