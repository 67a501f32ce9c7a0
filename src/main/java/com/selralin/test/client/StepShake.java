/*
 * Runs two independent decaying camera shakes: a short step shake and a roar whose length the
 * caller picks. triggerStep and triggerRoar arm a timer, and the END phase of each client tick
 * counts it down. Each camera angle computation adds random yaw and pitch scaled by the fraction
 * of the timer left, so the jitter fades linearly. When both shakes run, their offsets add.
 */
package com.selralin.test.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "venominus",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public class StepShake {

    private static final Random RANDOM = new Random();

    // ======= STEP SHAKE =======
    private static int stepTimer = 0;
    private static boolean stepAtivo = false;

    private static final int STEP_DURACAO = 5;
    private static final float STEP_INTENSIDADE_YAW = 0.3f;
    private static final float STEP_INTENSIDADE_PITCH = 0.1f;

    // ======= ROAR SHAKE =======
    private static int roarTimer = 0;
    private static int roarDuration = 0;
    private static boolean roarAtivo = false;

    private static final float ROAR_INTENSIDADE_YAW = 1.5f;
    private static final float ROAR_INTENSIDADE_PITCH = 1.5f;

    // ======= CHAMADAS =======
    public static void triggerStep() {
        stepTimer = STEP_DURACAO;
        stepAtivo = true;
    }

    public static void triggerRoar(int duration) {
        // Clamping to at least 1 keeps the divisor in cameraShake nonzero; calling again restarts
        // the roar at full strength.
        roarDuration = Math.max(1, duration);
        roarTimer = roarDuration;
        roarAtivo = true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Zeroing everything here keeps a shake from outlasting a moment when either field is
        // null.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            stepAtivo = false;
            stepTimer = 0;
            roarAtivo = false;
            roarTimer = 0;
            roarDuration = 0;
            return;
        }

        // reduz timers
        if (stepAtivo) {
            // A step shows at 5/5 until the first tick end, then 4/5 down to 1/5, and ends when
            // the timer reaches 0.
            stepTimer--;
            if (stepTimer <= 0) {
                stepTimer = 0;
                stepAtivo = false;
            }
        }

        if (roarAtivo) {
            roarTimer--;
            if (roarTimer <= 0) {
                roarTimer = 0;
                roarDuration = 0;
                roarAtivo = false;
            }
        }
    }

    @SubscribeEvent
    public static void cameraShake(ViewportEvent.ComputeCameraAngles e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // ===== STEP SHAKE =====
        if (stepAtivo) {
            float progresso = stepTimer / (float) STEP_DURACAO;
            float intensidadeYaw = STEP_INTENSIDADE_YAW * progresso;
            float intensidadePitch = STEP_INTENSIDADE_PITCH * progresso;

            // nextFloat() * 2 - 1 is uniform in -1 to 1, so at full strength yaw moves up to 0.3
            // degrees and pitch up to 0.1 either way.
            float shakeYaw = (RANDOM.nextFloat() * 2f - 1f) * intensidadeYaw;
            float shakePitch = (RANDOM.nextFloat() * 2f - 1f) * intensidadePitch;

            e.setYaw(e.getYaw() + shakeYaw);
            e.setPitch(e.getPitch() + shakePitch);
        }

        // ===== ROAR SHAKE =====
        if (roarAtivo) {
            // After triggerRoar(40) and 10 ticks, progresso is 30/40 = 0.75, allowing up to 1.125
            // degrees on each axis.
            float progresso = roarTimer / (float) roarDuration;
            float intensidadeYaw = ROAR_INTENSIDADE_YAW * progresso;
            float intensidadePitch = ROAR_INTENSIDADE_PITCH * progresso;

            float shakeYaw = (RANDOM.nextFloat() * 2f - 1f) * intensidadeYaw;
            float shakePitch = (RANDOM.nextFloat() * 2f - 1f) * intensidadePitch;

            e.setYaw(e.getYaw() + shakeYaw);
            e.setPitch(e.getPitch() + shakePitch);
        }
    }
}
