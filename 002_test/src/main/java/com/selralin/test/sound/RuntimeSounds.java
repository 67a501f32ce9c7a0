package com.selralin.test.sound;

import com.selralin.test.SelralinTest;
import com.selralin.test.GeneralSelralinSpawner;

import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RuntimeSounds {

    private static final Random RANDOM = new Random();

    /**
     * Intervalo entre sons randômicos de roar.
     * 9600 ticks = 8 minutos.
     */
    private static final int SOUND_INTERVAL = 9600;

    private static int soundTimer = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        // Apenas ao final do tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        soundTimer++;

        if (soundTimer < SOUND_INTERVAL) {
            return;
        }

        soundTimer = 0;

        // Os sons tocam apenas no overworld.
        MinecraftServer server = event.getServer();
        ServerLevel level = server.m_129880_(Level.f_46428_);

        if (level == null) return;

        // O GeneralSelralinSpawner decide quando o som é bloqueado
        if (GeneralSelralinSpawner.shouldBlockRuntimeSound(level)) {
            SelralinTest.LOGGER.debug("[RUNTIME-SOUNDS] Sound blocked.");
            return;
        }

        // =========================
        // SOM RANDÔMICO
        // =========================

        SoundEvent sound = getRandomSound();
        if (sound == null) return;

        // Toca o som na posição de cada jogador do overworld.
        for (ServerPlayer player : level.m_6907_()) {
            if (!player.m_5833_()) { // não toca para spectators
                SelralinTest.LOGGER.info("[RUNTIME-SOUNDS] Playing: {}", sound.m_11660_());
                level.m_5594_(
                        null,
                        player.m_20183_(),
                        sound,
                        SoundSource.MASTER,
                        20.0F, // Volume
                        1.0F
                );
            }
        }
        SelralinTest.LOGGER.info("[RUNTIME-SOUNDS] Random runtime sound played.");
    }

    /**
     * Seleciona um som randômico de runtime.
     */
    private static SoundEvent getRandomSound() {
        switch (RANDOM.nextInt(7)) {
            case 0: return ModSounds.RUNTIME_ROAR3_400HZ.get();
            case 1: return ModSounds.RUNTIME_ROAR3_700HZ.get();
            case 2: return ModSounds.RUNTIME_ROAR4_400HZ.get();
            case 3: return ModSounds.RUNTIME_ROAR4_700HZ.get();
            case 4: return ModSounds.RUNTIME_ROAR5_500HZ.get();
            case 5: return ModSounds.RUNTIME_ROAR5_800HZ.get();
            case 6: return ModSounds.RUNTIME_ROAR6_700HZ.get();
            default: return null;
        }
    }
}
