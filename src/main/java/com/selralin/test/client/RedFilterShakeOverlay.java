/*
 * Turns SelralinHorrorData.fade into two client effects, both scaled by fade and skipped when it
 * is zero or below. One is a dark red full-screen tint drawn after the GUI. The other adds a
 * random yaw and pitch jitter on each camera angle computation.
 */
package com.selralin.test.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "venominus",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public class RedFilterShakeOverlay {

    private static final Random RANDOM = new Random();
    private static float shakeX = 0;
    private static float shakeY = 0;

    @SubscribeEvent
    public static void renderRedFilter(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        float fade = SelralinHorrorData.fade;
        if (fade <= 0) return;

        GuiGraphics gui = e.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        float alpha = fade * 0.32f;
        // At fade 1, alpha is 0.32 and alphaInt is 81; the shift puts it in the top byte of an
        // ARGB colour whose red channel is 0x5A.
        int alphaInt = (int)(alpha * 255);

        gui.m_280509_(0, 0, w, h, (alphaInt << 24) | 0x5A0000);
    }

    @SubscribeEvent
    public static void cameraShake(ViewportEvent.ComputeCameraAngles e) {
        float fade = SelralinHorrorData.fade;

        if (fade <= 0) return;

        float power = fade * 1.5f;

        // Each offset is uniform within plus or minus half of power, so at fade 1 the view jitters
        // up to 0.75 degrees each way, redrawn every frame.
        shakeX = (RANDOM.nextFloat() - 0.5f) * power;
        shakeY = (RANDOM.nextFloat() - 0.5f) * power;

        e.setYaw(e.getYaw() + shakeX);
        e.setPitch(e.getPitch() + shakeY);
    }
}
