/*
 * Runs a per-player radiation sequence on the server-side tick handler. On the first tick a player
 * has RADIATION, it rolls a delay for one damage hit and a delay for the first fake HUD, and
 * starts a 3600-tick countdown. After that, each tick moves those counters down. When the
 * countdown runs out after the HUD has started, a new HUD is rolled and the countdown is reset to
 * 1200 ticks. Without the effect, or when m_21224_ holds, limpar wipes the maps and persistent
 * flags, and a disabled-HUD packet goes out on each such tick.
 */
package com.selralin.test.effect;

import com.selralin.test.NetworkHandler;
import com.selralin.test.network.RadiationHudPacket;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public class RadiationHandler {

    private static final Random RANDOM = new Random();
    /**
     * Weak keys let an entry disappear once its Player object is no longer referenced elsewhere.
     * The maps are filled together on setup and emptied together by limpar.
     */
    private static final Map<Player, Integer> DAMAGE_TIMER = new WeakHashMap<>();
    private static final Map<Player, Integer> HALLUCINATION_TIMER = new WeakHashMap<>();
    private static final Map<Player, Integer> RADIATION_TIME = new WeakHashMap<>();
    private static final Map<Player, Integer> HUD_RESORT_TIMER = new WeakHashMap<>();
    private static final Map<Player, Boolean> DAMAGE_DONE = new WeakHashMap<>();
    private static final Map<Player, Boolean> HALLUCINATION_STARTED = new WeakHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases, so filtering keeps all counters
        // stepping once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;

        if (player.m_9236_().f_46443_) return;

        if (player.m_21224_()) {
            limpar(player);
            enviarHudDesativada(player);
            return;
        }

        boolean hasRadiation = player.m_21023_(ModEffects.RADIATION.get());
        if (!hasRadiation) {
            limpar(player);
            enviarHudDesativada(player);
            return;
        }

        // A missing RADIATION_TIME entry marks a player not yet set up, so the delays are rolled
        // once per exposure.
        if (!RADIATION_TIME.containsKey(player)) {
            RADIATION_TIME.put(player, 3600); // ~3 minutos
            System.out.println("[Radiation] Efeito começou. Re-sorteio em 180 segundos.");

            // Gives 40 to 100 ticks. The log uses integer division, so 59 ticks prints as 2
            // seconds.
            int damageDelay = RANDOM.nextInt(61) + 40;
            DAMAGE_TIMER.put(player, damageDelay);
            System.out.println("[Radiation] Dano inicial em " + (damageDelay / 20) + " segundos.");

            // Rolls 30 to 120 seconds and converts to 600 to 2400 ticks, which always lands before
            // the 3600-tick countdown ends.
            int hallucinationDelay = (RANDOM.nextInt(91) + 30) * 20;
            HALLUCINATION_TIMER.put(player, hallucinationDelay);
            System.out.println("[Radiation] Primeira HUD em " + (hallucinationDelay / 20) + " segundos.");

            HUD_RESORT_TIMER.put(player, -1);
            DAMAGE_DONE.put(player, false);
            HALLUCINATION_STARTED.put(player, false);
        }

        int radiationTime = RADIATION_TIME.get(player);
        // The countdown stops at 0 rather than going negative, so the re-roll check below can
        // fire.
        if (radiationTime > 0) {
            RADIATION_TIME.put(player, radiationTime - 1);
        }

        // Damage needs both the map flag and the persistent flag unset. The setup tick already
        // decrements, so a delay of 40 hits 40 ticks after setup.
        if (!DAMAGE_DONE.get(player) && !danoInicialJaFeito(player)) {
            int timer = DAMAGE_TIMER.get(player);
            if (timer <= 0) {
                aplicarDano(player);
                DAMAGE_DONE.put(player, true);
                marcarDanoInicial(player);
                System.out.println("[Radiation] Dano inicial aplicado.");
            } else {
                DAMAGE_TIMER.put(player, timer - 1);
            }
        }

        if (!HALLUCINATION_STARTED.get(player) && !hudJaIniciada(player)) {
            int timer = HALLUCINATION_TIMER.get(player);
            if (timer <= 0) {
                enviarNovaHud(player);
                HALLUCINATION_STARTED.put(player, true);
                marcarHudIniciada(player);
                System.out.println("[Radiation] HUD inicial enviada.");
            } else {
                HALLUCINATION_TIMER.put(player, timer - 1);
            }
        }

        // The first re-roll comes when the initial 3600-tick countdown expires. Later re-rolls
        // come every 1200 ticks.
        if (HALLUCINATION_STARTED.get(player) && RADIATION_TIME.get(player) <= 0) {
            enviarNovaHud(player);
            RADIATION_TIME.put(player, 20 * 60);
            System.out.println("[Radiation] HUD re-sorteada. Próximo sorteio em 60 segundos.");
        }
    }

    private static void enviarNovaHud(Player player) {
        // nextInt(16) yields 0 to 15, hence the +1.
        int fakeHealth = RANDOM.nextInt(16) + 1; // 1 a 16
        int fakeFood = RANDOM.nextInt(16) + 1;   // 1 a 16

        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new RadiationHudPacket(true, fakeHealth, fakeFood)
            );
        }
    }

    private static void enviarHudDesativada(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new RadiationHudPacket(false, 20, 20)
            );
        }
    }

    private static void limpar(Player player) {
        DAMAGE_TIMER.remove(player);
        HALLUCINATION_TIMER.remove(player);
        RADIATION_TIME.remove(player);
        HUD_RESORT_TIMER.remove(player);
        DAMAGE_DONE.remove(player);
        HALLUCINATION_STARTED.remove(player);

        // Flags are set back to false instead of being removed, so the checks read false on the
        // next exposure.
        player.getPersistentData().m_128379_("radiation_initial_damage_done", false);
        player.getPersistentData().m_128379_("radiation_hud_started", false);
    }

    private static void aplicarDano(Player player) {
        if (player.m_21224_()) return;

        // nextFloat is below 1, so hearts stay under 3 and damage falls between 3 and just under 6
        // points.
        float hearts = 1.5F + RANDOM.nextFloat() * 1.5F; // entre 1.5 e 3 corações

        float damage = hearts * 2.0F;

        float newHealth = player.m_21223_() - damage;
        // Health is only lowered if it stays above 1.0. For example, 5.0 minus 4.2 gives 0.8 and
        // changes nothing, yet DAMAGE_DONE is still set afterwards.
        if (newHealth > 1.0F) {
            player.m_21153_(newHealth);
        }

    }

    /**
     * Persistent counterpart of DAMAGE_DONE, written by marcarDanoInicial and reset by limpar.
     */
    private static boolean danoInicialJaFeito(Player player) {
        return player.getPersistentData().m_128471_("radiation_initial_damage_done");
    }

    private static void marcarDanoInicial(Player player) {
        player.getPersistentData().m_128379_("radiation_initial_damage_done", true);
    }

    /**
     * Persistent counterpart of HALLUCINATION_STARTED, written by marcarHudIniciada and reset by
     * limpar.
     */
    private static boolean hudJaIniciada(Player player) {
        return player.getPersistentData().m_128471_("radiation_hud_started");
    }

    private static void marcarHudIniciada(Player player) {
        player.getPersistentData().m_128379_("radiation_hud_started", true);
    }
}
