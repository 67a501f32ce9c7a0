package com.selralin.test.client;

import com.selralin.test.SelralinTest;
import com.selralin.test.NetworkHandler;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.MountainStalker;
import com.selralin.test.network.MountainLookPacket;
import com.selralin.test.network.MountainStalkerSeenPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only handler with no phase filter, so the whole check runs at both the start and the end
 * of every client tick.
 */
@Mod.EventBusSubscriber(modid = "venominus", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MountainObserverManager {

    // ===== AJUSTES ESTÉTICOS =====
    // Estas configurações controlam apenas o formato da detecção.

    // Largura virtual da área verificada.
    // O mod detecta 3 alturas e 3 posições laterais, formando uma área parecida com um quadrado.
    private static final double VISUAL_WIDTH = 120.0;

    // Alturas verificadas em relação à posição Y do Mountain:
    // - Y + 10  = quase na base
    // - Y + 60  = meio da massa
    // - Y + 110 = topo do modelo
    private static final double[] ALTURAS = {
            10.0,
            60.0,
            110.0
    };

    // Pontos laterais verificados em relação ao centro do Mountain.
    private static final double[] LADOS = {
            -60.0,
            0.0,
            60.0
    };

    // ===== ESTADO INTERNO =====
    private static boolean olhando = false;
    /**
     * True while the server was last told true for alvo; it stays true only between a true packet
     * and its matching false, so at most one Mountain is marked at a time.
     */
    private static boolean ultimoEstadoEnviado = false;

    private static MountainSelralin alvo = null;

    /**
     * Loop principal do cliente.
     *
     * Funcionamento:
     * 1. Pega a posição real da câmera.
     * 2. Verifica vários pontos usados como o quadrado Mountain.
     * 3. Verifica se algum ponto está à frente da câmera.
     * 4. Verifica se não há bloco bloqueando a visão.
     * 5. Se essa lógica virar true, envia um MountainLookPacket para o servidor.
     * 6. Se virar false, envia um MountainLookPacket com false para o servidor.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();

        // Without a player or world, such as on the title screen, nothing is checked and the flags
        // keep their last values.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // Rays start at the camera, not the player's eyes, so third-person views are tested from
        // where the picture is drawn.
        Vec3 cameraPos = minecraft.f_91063_.m_109153_().m_90583_();
        Vec3 olhar = minecraft.f_91074_.m_20252_(1.0F);

        // MountainStalker: visto uma vez, marca no cliente e avisa o servidor (MountainStalkerSeenPacket).
        for (MountainStalker stalker : minecraft.f_91073_.m_45976_(
                MountainStalker.class,
                minecraft.f_91074_.m_20191_().m_82400_(1024.0)
        )) {
            // The same 3 by 3 grid is used for stalkers. The AABB is grown by 1024 on every side,
            // so the search box is 2048 blocks wide.
            for (double y : ALTURAS) {
                for (double x : LADOS) {
                    // Only X is offset and Z stays at the entity centre, so the grid is a plane
                    // along the world X axis whatever way the entity faces. Seen from along X, the
                    // points nearly line up.
                    Vec3 ponto = new Vec3(stalker.m_20185_() + x, stalker.m_20186_() + y, stalker.m_20189_());

                    // foiVisto() is tested first so a marked stalker skips the ray trace. Both
                    // vectors are unit length, so a dot above 0.05 puts the point within about 87
                    // degrees of the view.
                    if (!stalker.foiVisto()
                            && olhar.m_82526_(ponto.m_82546_(cameraPos).m_82541_()) > 0.05
                            && !estaEscondido(minecraft, cameraPos, ponto)) {
                        stalker.jogadorViu();
                        NetworkHandler.CHANNEL.sendToServer(new MountainStalkerSeenPacket(stalker.m_19879_()));
                    }
                }
            }
        }

        boolean viuMountain = false;
        MountainSelralin vistoAgora = null;

        // Procura apenas entidades Mountain carregadas perto do jogador.
        // O AABB limita a busca para evitar verificar entidades distantes desnecessariamente.
        for (MountainSelralin selralin : minecraft.f_91073_.m_45976_(
                MountainSelralin.class,
                minecraft.f_91074_.m_20191_().m_82400_(1024.0)
        )) {
            // The first visible point ends the search, so the order of ALTURAS and LADOS decides
            // which rays are cast.
            boolean visivel = false;

            for (double y : ALTURAS) {
                for (double x : LADOS) {
                    // Ponto alvo relativo à entidade Mountain.
                    Vec3 ponto = new Vec3(
                            selralin.m_20185_() + x,
                            selralin.m_20186_() + y,
                            selralin.m_20189_()
                    );

                    // Direção que o jogador precisaria seguir para olhar exatamente para esse ponto.
                    Vec3 direcao = ponto.m_82546_(cameraPos).m_82541_();

                    // Produto escalar entre a visão atual e a direção até o ponto.
                    double angulo = olhar.m_82526_(direcao);

                    // Se o ponto estiver atrás ou ao lado da câmera, ignora.
                    if (angulo <= 0.05) {
                        continue;
                    }

                    // Mesmo olhando para a direção correta, paredes/blocos podem bloquear a visão.
                    if (!estaEscondido(minecraft, cameraPos, ponto)) {
                        visivel = true;
                        break;
                    }
                }

                if (visivel) {
                    break;
                }
            }

            // Only the first visible Mountain in the search result becomes vistoAgora this tick;
            // the others are ignored.
            if (visivel) {
                viuMountain = true;
                vistoAgora = selralin;
                break;
            }
        }

        // Jogador está vendo um Mountain.
        if (viuMountain) {
            olhando = true;

            // O olhar passou direto de um Mountain para outro: libera o anterior antes de marcar o novo.
            if (ultimoEstadoEnviado && alvo != vistoAgora) {
                // alvo is non-null here because ultimoEstadoEnviado only becomes true after alvo
                // is set.
                NetworkHandler.CHANNEL.sendToServer(
                        new MountainLookPacket(alvo.m_19879_(), false)
                );
                ultimoEstadoEnviado = false;
            }

            alvo = vistoAgora;

            // Evita enviar o mesmo pacote repetidamente.
            if (!ultimoEstadoEnviado) {
                NetworkHandler.CHANNEL.sendToServer(
                        new MountainLookPacket(alvo.m_19879_(), true)
                );

                SelralinTest.LOGGER.info("Mountain Selralin observado.");
                ultimoEstadoEnviado = true;
            }

            // Returning here skips the release branch while any Mountain stays visible.
            return;
        }

        // Jogador deixou de olhar para o Mountain vinculado ao estado anterior.
        if (!viuMountain && ultimoEstadoEnviado) {
            olhando = false;

            // alvo is not cleared after release, so seeing the same entity later sends true again.
            if (alvo != null) {
                NetworkHandler.CHANNEL.sendToServer(
                        new MountainLookPacket(alvo.m_19879_(), false)
                );

                SelralinTest.LOGGER.info("Mountain Selralin saiu do FOV.");
            }

            ultimoEstadoEnviado = false;
        }
    }

    /**
     * Checa se algum bloco sólido está entre os olhos do jogador e o ponto vigiado.
     *
     * O ClipContext vai da posição da câmera até o ponto verificado.
     *
     * Essa função só verifica geometria de blocos.
     * Ela não verifica hitbox de mobs ou outras entidades.
     */
    private static boolean estaEscondido(Minecraft minecraft, Vec3 inicio, Vec3 fim) {
        // COLLIDER tests block collision shapes, so blocks without collision do not hide the
        // point. Fluid.NONE lets the ray pass through water and lava.
        BlockHitResult resultado = minecraft.f_91073_.m_45547_(new ClipContext(
                inicio,
                fim,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.f_91074_
        ));

        // Any block hit counts, including a block at the end point, so a point buried in terrain
        // is always hidden.
        return resultado.m_6662_() != HitResult.Type.MISS;
    }
}
