// Stand-in for Minecraft's SoundInstance (a sound to play: its location, source, volume and flags).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    float getVolume();

    boolean m_7796_();

    default boolean m_7767_() {
        return true;
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
