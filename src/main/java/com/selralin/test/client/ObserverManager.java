/*
 * Decides each client tick whether the camera can see any FullBodyStalker inside a box grown by
 * 1024, and reports changes to the server as LookStatePacket messages. For each entity it samples
 * fifteen points, at X offsets of -60 to 60 and heights of 10 to 230. A point counts as seen when
 * it lies roughly ahead of the look vector and a block ray from the camera reaches it. The static
 * fields alvo and ultimoEstadoEnviado record the last entity reported and whether a true packet is
 * outstanding, so packets are sent only on changes.
 */
package com.selralin.test.client;

import com.selralin.test.SelralinTest;
import com.selralin.test.NetworkHandler;
import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.network.LookStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "venominus", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ObserverManager {

    private static final double VISUAL_WIDTH = 120.0;
    private static final double VISUAL_HEIGHT = 240.0;

    // 5 vertical points + 3 horizontal = 15 checks
    private static final double[] ALTURAS = {10.0, 60.0, 120.0, 180.0, 230.0};
    /**
     * The side offsets move along world X only, not across the view, so seen along the X axis the
     * three columns line up in depth.
     */
    private static final double[] LADOS = {-60.0, 0.0, 60.0};

    private static boolean olhando = false;
    private static boolean ultimoEstadoEnviado = false;
    private static FullBodyStalker alvo = null;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
        Vec3 olhar = mc.f_91074_.m_20252_(1.0F);

        boolean viuSelralin = false;
        FullBodyStalker vistoAgora = null;

        for (FullBodyStalker entidade : mc.f_91073_.m_45976_(
                FullBodyStalker.class,
                mc.f_91074_.m_20191_().m_82400_(1024.0)
        )) {
            boolean visivel = false;

            for (double dy : ALTURAS) {
                for (double dx : LADOS) {

                    Vec3 pontoEntidade = new Vec3(
                            entidade.m_20185_() + dx,
                            entidade.m_20186_() + dy,
                            entidade.m_20189_()
                    );

                    Vec3 vetorParaEntidade = pontoEntidade.m_82546_(cameraPos).m_82541_();
                    double dot = olhar.m_82526_(vetorParaEntidade);

                    // A dot above 0.15 means the point is within about 81 degrees (acos 0.15) of
                    // the look direction, a wide cone.
                    boolean noFOV = dot > 0.15;

                    if (noFOV && !estaEscondido(mc, cameraPos, pontoEntidade)) {
                        visivel = true;
                        break;
                    }
                }
                if (visivel) break;
            }

            // Only the first visible stalker in list order is tracked this tick.
            if (visivel) {
                viuSelralin = true;
                vistoAgora = entidade;
                break;
            }
        }

        if (viuSelralin) {
            olhando = true;

            // Olhar foi direto de um Selralin para outro: solta o anterior antes de marcar o novo.
            if (ultimoEstadoEnviado && alvo != vistoAgora) {
                NetworkHandler.CHANNEL.sendToServer(
                        new LookStatePacket(alvo.m_19879_(), false)
                );
                ultimoEstadoEnviado = false;
            }

            alvo = vistoAgora;

            if (!ultimoEstadoEnviado) {
                NetworkHandler.CHANNEL.sendToServer(
                        new LookStatePacket(alvo.m_19879_(), true)
                );
                ultimoEstadoEnviado = true;
            }
        }
        else if (!viuSelralin && ultimoEstadoEnviado) {
            olhando = false;

            if (alvo != null) {
                NetworkHandler.CHANNEL.sendToServer(
                        new LookStatePacket(alvo.m_19879_(), false)
                );
                SelralinTest.LOGGER.info("Look packet: FALSE");
            }
            ultimoEstadoEnviado = false;
        }
    }

    private static boolean estaEscondido(Minecraft mc, Vec3 inicio, Vec3 fim) {

        // With COLLIDER and Fluid.NONE, any colliding block hides the point but fluids do not;
        // every result except MISS counts as hidden.
        BlockHitResult rayo = mc.f_91073_.m_45547_(new ClipContext(
                inicio,
                fim,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                mc.f_91074_
        ));

        return rayo.m_6662_() != HitResult.Type.MISS;
    }
}
