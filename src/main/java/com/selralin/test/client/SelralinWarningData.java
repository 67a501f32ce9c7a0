/*
 * Keeps a message whose active flag stays on for 300 calls to tick after start. Calling start
 * again resets the count, restarting the full 300.
 */
package com.selralin.test.client;

public class SelralinWarningData {

    public static String message = "";

    public static int timer = 0;

    public static boolean active = false;

    public static void start(String text) {

        message = text;

        timer = 0;

        active = true;
    }

    public static void tick() {

        if (!active)
            return;

        timer++;

        if (timer >= 300) {
            active = false;
        }
    }
}
