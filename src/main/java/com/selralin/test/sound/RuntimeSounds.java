/*
 * Counts server ticks and, once every 9600, picks one of eight outcomes at random for the players
 * of a single level taken from the server. Outcome 7 sends a RuntimeMusicPacket with id 0 to each
 * eligible player, while outcomes 0 to 6 map through getRandomSound to a ModSounds entry that the
 * level emits once per eligible player. GeneralSelralinSpawner can veto a round, and the counter
 * restarts either way.
 */
package com.selralin.test.sound;

import com.selralin.test.SelralinTest;
import com.selralin.test.GeneralSelralinSpawner;
import com.selralin.test.NetworkHandler;
import com.selralin.test.network.RuntimeMusicPacket;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public class RuntimeSounds {

    private static final Random     RANDOM         = new Random();
    /**
     * At the nominal 20 ticks per second, 9600 ticks is 480 seconds, or eight minutes.
     */
    private static final int        SOUND_INTERVAL = 9600; 
    /**
     * Static and shared across all levels, since it counts server ticks rather than level ticks.
     */
    private static       int        soundTimer     = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent evento) {
        // Counts only the END phase, so each server tick advances the timer once, not twice.
        if (evento.phase != TickEvent.Phase.END) return;

        soundTimer++;
        if (soundTimer < SOUND_INTERVAL) return;
        // The reset comes before the world and veto checks, so a missing level or a blocked round
        // still waits a full interval before the next attempt.
        soundTimer = 0;

        MinecraftServer server = evento.getServer();
        ServerLevel world = server.m_129880_(Level.f_46428_);
        if (world == null) return;

        if (GeneralSelralinSpawner.shouldBlockRuntimeSound(world)) {
            SelralinTest.LOGGER.debug("[RUNTIME-SOUNDS] Sound blocked.");
            return;
        }

        // nextInt(8) yields 0 to 7, so the global music has a 1 in 8 chance and each of the seven
        // sounds also has a 1 in 8 chance.
        int choice = RANDOM.nextInt(8);

        if (choice == 7) {
            for (ServerPlayer jogador : world.m_6907_()) {
                // Players for which m_5833_ returns true get neither the packet nor the sound.
                if (jogador.m_5833_()) continue;
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> jogador),
                        new RuntimeMusicPacket(0));
            }
            SelralinTest.LOGGER.info("[RUNTIME-SOUNDS] Playing global music: misplaced_runtime_slowned");
            return;
        }

        // For any value 0 to 6 the switch returns an entry; the null check covers the default
        // branch only.
        SoundEvent sound = getRandomSound(choice);
        if (sound == null) return;

        for (ServerPlayer jogador : world.m_6907_()) {
            if (jogador.m_5833_()) continue;
            SelralinTest.LOGGER.info("[RUNTIME-SOUNDS] Playing: {}", sound.m_11660_());

            // Called once per eligible player with that player's m_20183_ value, so three players
            // produce three emissions of the same sound.
            world.m_5594_(
                    null,
                    jogador.m_20183_(),
                    sound,
                    SoundSource.MASTER,
                    20.0F, 1.0F
            );
        }

        SelralinTest.LOGGER.info("[RUNTIME-SOUNDS] Random runtime sound played.");
    }

    private static SoundEvent getRandomSound(int choice) {
        return switch (choice) {
            case 0 -> ModSounds.RUNTIME_ROAR3_400HZ.get();
            case 1 -> ModSounds.RUNTIME_ROAR3_700HZ.get();
            case 2 -> ModSounds.RUNTIME_ROAR4_400HZ.get();
            case 3 -> ModSounds.RUNTIME_ROAR4_700HZ.get();
            case 4 -> ModSounds.RUNTIME_ROAR5_500HZ.get();
            case 5 -> ModSounds.RUNTIME_ROAR5_800HZ.get();
            case 6 -> ModSounds.RUNTIME_ROAR6_700HZ.get();
            default -> null;
        };
    }
}
