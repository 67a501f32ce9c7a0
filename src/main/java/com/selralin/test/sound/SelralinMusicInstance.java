/*
 * A client-side tickable sound that plays MISPLACED_IN_TIME under the HOSTILE source and follows a
 * stored target point. atualizarPosicao moves that point, and each tick compares it with the local
 * player: past 608 blocks, or with no player, the sound is ended through m_119609_. stopSound ends
 * it explicitly and also makes m_7767_ report false.
 */
package com.selralin.test.sound;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;

public class SelralinMusicInstance extends AbstractTickableSoundInstance {

    private boolean stopped = false;

    private double selralinX;
    private double selralinY;
    private double selralinZ;

    public SelralinMusicInstance(double x, double y, double z) {

        // Reads the random source from the client's current level, so building an instance while
        // that level is null throws a NullPointerException.
        super(ModSounds.MISPLACED_IN_TIME.get(), SoundSource.HOSTILE,
              Minecraft.m_91087_().f_91073_.f_46441_);

        this.selralinX = x;
        this.selralinY = y;
        this.selralinZ = z;

        this.f_119578_ = true;
        this.f_119579_ = 0;

        this.f_119573_ = 1.5F;
        this.f_119574_ = 1.0F;
    }

    /**
     * Only changes the point used by the next tick's distance check.
     */
    public void atualizarPosicao(double x, double y, double z) {
        this.selralinX = x;
        this.selralinY = y;
        this.selralinZ = z;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) { m_119609_(); return; }

        double distancia =
            mc.f_91074_.m_20275_(selralinX, selralinY, selralinZ);
        // m_20275_ gives the squared distance, so a target 300 and 400 blocks off on two axes
        // gives 250000, whose root of 500 is within 608 and keeps playing.
        distancia = Math.sqrt(distancia);

        if (distancia > 608) {
            m_119609_();
            return;
        }

        // After the first tick, this replaces the 1.5F set in the constructor with 1.0F.
        this.f_119573_ = 1.0F;
    }

    @Override
    public boolean m_7796_() { return true; }

    public void stopSound() {
        this.stopped = true;
        m_119609_();
    }

    @Override
    public boolean m_7767_() { return !stopped; }
}
