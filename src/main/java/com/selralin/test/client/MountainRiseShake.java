/*
 * Each client tick, looks for any MountainSelralin in the RISING state inside the box from
 * mc.f_91074_.m_20191_().m_82400_(300). While one is found, it sets SpikeHiderShake's shared ativo
 * and intensidade fields to drive a 0.8 shake. The tremendo flag remembers whether the previous
 * tick was rising, so the shake is cleared only on the tick a rise ends, and a shake started
 * elsewhere is otherwise left alone.
 */
package com.selralin.test.client;

import com.selralin.test.entity.MountainSelralin;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "venominus",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT                 // client-only
)
public class MountainRiseShake {

    // true while the shake is the rise's own (not the SpikeHider packet's)
    private static boolean tremendo = false;

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {

        Minecraft mc = Minecraft.m_91087_();

        // With either field null the shared flag is dropped and tremendo keeps its old value.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            SpikeHiderShake.ativo = false;
            return;
        }

        // ONLY check for MountainSelralin entities
        boolean rising = false;

        for (MountainSelralin m : mc.f_91073_.m_45976_(
                MountainSelralin.class,
                mc.f_91074_.m_20191_().m_82400_(300))) {      // 300 block distance

            if (m.getState() == MountainSelralin.State.RISING) {
                rising = true;
                break;
            }
        }

        if (rising) {
            SpikeHiderShake.ativo = true;
            SpikeHiderShake.intensidade = 0.8f;
        } else if (tremendo) {
            SpikeHiderShake.ativo = false;
            SpikeHiderShake.intensidade = 0f;
        }

        tremendo = rising;
    }
}
