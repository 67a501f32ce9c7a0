// Stand-in for Minecraft's ClientLevel (a client view of a server level; local sounds go to the sound manager).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -1.0E6, -3.0E7, 3.0E7, 1.0E6, 3.0E7);

    public ClientLevel(ServerLevel shown) {
        super(shown);
    }

    public Iterable<Entity> m_104735_() {
        return m_45976_(Entity.class, EVERYWHERE);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        // distanceDelay is ignored, so the sound plays at once, whereas Minecraft delays far
        // sounds by distance.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch,
                f_46441_, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }
}
