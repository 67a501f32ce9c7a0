/*
 * Adds a random yaw and pitch jitter on each camera angle computation while the public ativo flag
 * is set and intensidade is positive. Other classes, such as MountainRiseShake, write those
 * fields, and parar clears both.
 */
package com.selralin.test.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "venominus",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public class SpikeHiderShake {

    private static final Random RANDOM = new Random();

    // Flags
    public static boolean ativo = false;
    public static float intensidade = 0f;

    // Multiplicador
    private static final float MULTIPLICADOR_FORCA = 0.8f;

    public static void parar() {
        ativo = false;
        intensidade = 0f;
    }

    @SubscribeEvent
    public static void cameraShake(ViewportEvent.ComputeCameraAngles e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        if (!ativo) return;
        if (intensidade <= 0f) return;

        // Aplica o multiplicador de força
        float forcaFinal = intensidade * MULTIPLICADOR_FORCA;

        float x = (RANDOM.nextFloat() - 0.5f) * forcaFinal;
        float y = (RANDOM.nextFloat() - 0.5f) * forcaFinal;

        e.setYaw(e.getYaw() + x);
        e.setPitch(e.getPitch() + y);
    }
}
