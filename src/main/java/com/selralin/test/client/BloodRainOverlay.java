/*
 * Draws 80 falling textured drops over the HUD while SelralinHorrorData.active is set. Three
 * parallel arrays hold each drop's position and speed, seeded once from the screen size on the
 * first active frame. Each render moves every drop down by its speed and wraps it to the top at a
 * random column once it passes the bottom. Movement happens per rendered frame, not per tick, so
 * the fall speed follows the frame rate.
 */
package com.selralin.test.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BloodRainOverlay {

    private static final Random random = new Random();

    private static final int MAX_DROPS = 80;

    /**
     * Index i in x, y and speed describes drop i: its screen position and the pixels it falls per
     * frame.
     */
    private static final float[] x = new float[MAX_DROPS];
    private static final float[] y = new float[MAX_DROPS];
    private static final float[] speed = new float[MAX_DROPS];

    /**
     * Seeding happens only once, so after a resize drops keep their old columns until they wrap
     * and draw a new one from the current width.
     */
    private static boolean initialized = false;

    private static final ResourceLocation[] TEXTURES = {

            ResourceLocation.fromNamespaceAndPath(
                    "bloodtest",
                    "textures/particle/blood_rain_1.png"
            ),
            ResourceLocation.fromNamespaceAndPath(
                    "bloodtest",
                    "textures/particle/blood_rain_2.png"
            ),
            ResourceLocation.fromNamespaceAndPath(
                    "bloodtest",
                    "textures/particle/blood_rain_3.png"
            )
    };

    private static void init(int width, int height) {

        for (int i = 0; i < MAX_DROPS; i++) {

            x[i] = random.nextInt(width);
            y[i] = random.nextInt(height);

            // Speed lies in [3, 8) pixels per frame: 3 plus a value in [0, 1) times 5.
            speed[i] =
                    3.0F +
                            random.nextFloat() * 5.0F;
        }

        initialized = true;
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {

        Minecraft minecraft =
                Minecraft.m_91087_();

        // Without a local player no world is loaded, so nothing is drawn.
        if (minecraft.f_91074_ == null)
            return;

        if (!SelralinHorrorData.active)
            return;

        GuiGraphics gui =
                event.getGuiGraphics();

        int width =
                minecraft.m_91268_()
                        .m_85445_();

        int height =
                minecraft.m_91268_()
                        .m_85446_();

        if (!initialized)
            init(width, height);

        for (int i = 0; i < MAX_DROPS; i++) {

            y[i] += speed[i];

            // A drop that passes the bottom restarts at -16, one texture height above the top, so
            // it slides into view.
            if (y[i] > height) {

                y[i] = -16;

                x[i] =
                        random.nextInt(width);
            }

            // The texture is picked again for every drop on every frame, so drops flicker among
            // the three images.
            ResourceLocation texture =
                    TEXTURES[
                            random.nextInt(
                                    TEXTURES.length
                            )
                            ];

            // Draws the whole 16 by 16 texture at the drop's position, truncated to whole pixels.
            gui.m_280163_(
                    texture,
                    (int) x[i],
                    (int) y[i],
                    0.0F,
                    0.0F,
                    16,
                    16,
                    16,
                    16
            );
        }
    }
}
