/*
 * Plays one fixed sound on the client when asked with id 0, building a one-off sound instance
 * whose settings are fixed in its initializer.
 */
package com.selralin.test.client;

import com.selralin.test.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class ClientRuntimeMusic {
    public static void play(int soundId) {
        // Any id other than 0 is ignored, so only one track can be started through here.
        if (soundId != 0) return;

        Minecraft mc = Minecraft.m_91087_();
        SoundEvent sound = ModSounds.RUNTIME_MISPLACED_SLOWED.get();

        mc.m_91106_().m_120367_(new AbstractSoundInstance(
            sound,
            SoundSource.MASTER,
            RandomSource.m_216327_()
        ) {
            {
                this.f_119578_ = false;
                this.f_119579_ = 0;
                this.f_119573_ = 1.0F;
                this.f_119574_ = 1.0F;
                this.f_119575_ = 0.0;
                this.f_119576_ = 0.0;
                this.f_119577_ = 0.0;
                // With Attenuation NONE, the level does not fall off with the listener's distance.
                this.f_119580_ = SoundInstance.Attenuation.NONE;
                this.f_119582_ = true;
            }
        });
    }
}
