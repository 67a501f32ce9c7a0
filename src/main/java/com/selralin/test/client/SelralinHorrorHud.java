/*
 * Advances SelralinHorrorData from the client tick and draws a shaking dark red message near the
 * screen centre whenever its fade is above zero. The fade sets the text alpha, and a new jitter of
 * up to one unit each frame makes the text shake. Drawing happens at double scale inside a pushed
 * pose, which is popped afterwards so the scale does not carry into later HUD rendering.
 */
package com.selralin.test.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class SelralinHorrorHud {

    private static final Random random = new Random();

    // TEXTO COMPLETO
    private static final String TEXTO_COMPLETO =
            "WHY ARE YOU STILL LOOKING?";

    @SubscribeEvent
    public static void clientTick(
            TickEvent.ClientTickEvent event) {

        // Only the END phase is handled, so the data advances once per tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        SelralinHorrorData.tick();
    }

    @SubscribeEvent
    public static void render(
            RenderGuiEvent.Post event) {

        // Only fade is checked, so the text keeps drawing while it fades out after stop. For
        // example, fade 0.5 gives alpha 127 and colour 0x7F8B0000.
        if (SelralinHorrorData.fade <= 0)
            return;

        Minecraft minecraft =
                Minecraft.m_91087_();

        if (minecraft.f_91074_ == null)
            return;

        GuiGraphics gui =
                event.getGuiGraphics();

        Font font =
                minecraft.f_91062_;

        int width =
                minecraft.m_91268_()
                        .m_85445_();

        int height =
                minecraft.m_91268_()
                        .m_85446_();

        // TRANSPARÊNCIA
        int alpha =
                (int)(
                        SelralinHorrorData.fade * 255
                );

        // VERMELHO
        int cor =
                (alpha << 24)
                        | 0x8B0000;

        // TEXTO
        String texto =
                TEXTO_COMPLETO;

        // EFEITO DE TREMOR
        int tremorX =
                random.nextInt(3) - 1;

        // Each offset is -1, 0 or 1, from nextInt(3) minus 1.
        int tremorY =
                random.nextInt(3) - 1;

        // ESCALA
        gui.m_280168_().m_85836_();

        // With a scale of 2, the x and y below are in half-size units, so screen sizes are halved
        // before use.
        gui.m_280168_().m_85841_(
                2.0F,
                2.0F,
                1.0F
        );

        // Centres the text in scaled units: on a 480-wide screen, 480/2/2 = 120, minus half the
        // text width, plus the jitter.
        int x =
                (width / 2 / 2)
                        - font.m_92895_(texto) / 2
                        + tremorX;

        // (height - 52) / 2 in scaled units puts the text top at about height - 52 on screen.
        int y =
                ((height - 52) / 2)
                        + tremorY;

        // DESENHAR TEXTO
        gui.m_280056_(
                font,
                texto,
                x,
                y,
                cor,
                true
        );

        // Pops the pose pushed above; without it the 2x scale would apply to whatever renders
        // next.
        gui.m_280168_().m_85849_();
    }
}
