/*
 * Client-side sound control for the FullBodyStalker. It keeps at most one SelralinMusicInstance in
 * a static field and can start it at a position, move it and stop it. Separately, it plays a
 * one-shot roar at the local player's position. start, updatePosition and stop all share the
 * musica field, so stop must run before start can play a new instance.
 */
package com.selralin.test.sound;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class FullBodyStalkerSounds {

    /**
     * This is null when no music is playing. While it is non-null, further start calls are
     * ignored.
     */
    private static SelralinMusicInstance musica;

    public static void start(double x, double y, double z) {

        System.out.println("FULLBODYSTALKER SOUND START CHAMADO");

        Minecraft minecraft = Minecraft.m_91087_();

        if(minecraft.f_91073_ == null){
            System.out.println("LEVEL NULL NO SOM");
            return;
        }

        // A second start while music is playing is ignored, including its new position.
        // updatePosition is the way to move the current instance.
        if(musica != null){
            System.out.println("MUSICA JA EXISTE");
            return;
        }

        System.out.println("CRIANDO MUSICA");

        musica = new SelralinMusicInstance(x,y,z);

        System.out.println("TOCANDO NO SOUNDMANAGER");

        minecraft.m_91106_().m_120405_();
        minecraft.m_91106_().m_120367_(musica);

        System.out.println("FINALIZOU PLAY");

    }

    /**
     * This does nothing when no instance exists, such as before start or after stop.
     */
    public static void updatePosition(double x,double y,double z){

        if(musica != null){
            musica.atualizarPosicao(x,y,z);
        }

    }

    public static void stop(){

        if(musica != null){

            musica.stopSound();
            // The field is cleared after stopSound so that a later start can create a fresh
            // instance.
            musica = null;

            System.out.println("SOM SELRALIN PARADO");

        }

    }

    public static void roar() {

        Minecraft minecraft = Minecraft.m_91087_();

        // The roar needs both f_91073_ and f_91074_, because it is played at f_91074_'s
        // coordinates with the values 5.0F and 0.5F.
        if (minecraft.f_91073_ == null) return;
        if (minecraft.f_91074_ == null) return;

        minecraft.f_91073_.m_7785_(
                minecraft.f_91074_.m_20185_(),
                minecraft.f_91074_.m_20186_(),
                minecraft.f_91074_.m_20189_(),
                SoundEvents.f_11894_,
                SoundSource.HOSTILE,
                5.0F,
                0.5F,
                false
        );

        System.out.println("RUGIDO SELRALIN");

    }

}
