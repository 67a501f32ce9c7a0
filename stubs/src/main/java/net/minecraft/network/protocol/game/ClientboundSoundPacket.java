// Stand-in for Minecraft's ClientboundSoundPacket (tells a client to play a sound at a position; keeps what, where, how loud).
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket implements Packet<ClientGamePacketListener> {
    public final Holder<SoundEvent> sound;
    public final SoundSource source;
    public final double x;
    public final double y;
    public final double z;
    public final float volume;
    public final float pitch;
    public final long seed;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        // The coordinates are kept exact; Minecraft's packet stores them as whole eighths of a
        // block, which rounds them.
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }
}
