/*
 * Holds sixteen frame slots, a frame index, a timer and a flag as static state, with no methods
 * that read or change them.
 */
package com.selralin.test.client;

import net.minecraft.resources.ResourceLocation;

public class SelralinNoiseOverlay {

    private static final ResourceLocation[] FRAMES =
            new ResourceLocation[16];

    private static int frame = 0;

    private static int timer = 0;

    private static boolean avisou = false;
}
