/*
 * Shows a white message 70 pixels below the screen centre for 300 client ticks after show is
 * called, fading it in and out. show sets a countdown that the tick handler lowers once per tick,
 * and render turns the time left into an alpha. Calling show again restarts the full duration with
 * the new text.
 */
package com.selralin.test.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SelralinWarningHud {

    private static String message = "";

    private static int timer = 0;

    private static final int TOTAL_TIME = 300;

    public static void show(String text) {

        message = text;

        timer = TOTAL_TIME;
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {

        // The countdown stops at 0, which render treats as hidden.
        if (event.phase == TickEvent.Phase.END && timer > 0)
            timer--;
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {

        if (timer <= 0 || message.isEmpty())
            return;

        GuiGraphics gui =
                event.getGuiGraphics();

        Minecraft minecraft =
                Minecraft.m_91087_();

        int width =
                minecraft.m_91268_()
                        .m_85445_();

        int height =
                minecraft.m_91268_()
                        .m_85446_();

        // elapsed counts up from 0 while timer counts down from 300.
        int elapsed =
                TOTAL_TIME - timer;

        float alpha;

        // Fades in over the first 80 ticks and out over the last 80, with full opacity between.
        // For example, elapsed 40 gives alpha 0.5, and timer 20 gives 0.25.
        if (elapsed < 80) {

            alpha =
                    elapsed / 80.0F;

        } else if (timer < 80) {

            alpha =
                    timer / 80.0F;

        } else {

            alpha = 1.0F;
        }

        // Abaixo de 4 o texto sai opaco: o mínimo é 4.
        int color =
                (Math.max(4, (int)(alpha * 255)) << 24)
                        | 0xFFFFFF;

        gui.m_280653_(
                minecraft.f_91062_,
                Component.m_237113_(message),
                width / 2,
                height / 2 + 70,
                color
        );
    }
}
