/*
 * Message that starts or stops the full-body stalker's sound at a position. On the wire it is a
 * boolean followed by three doubles, and decode reads them back in the same order. The handler
 * queues its work onto the main thread. When running on the client, that work calls
 * FullBodyStalkerSounds.start with the coordinates if the flag is set, or stop if it is not.
 */
package com.selralin.test.network;

import com.selralin.test.sound.FullBodyStalkerSounds;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SelralinSoundPacket {

    /**
     * True starts the sound and false stops it; the coordinates are sent either way but are
     * ignored when stopping.
     */
    private final boolean ativo;
    private final double x;
    private final double y;
    private final double z;

    public SelralinSoundPacket(boolean ativo, double x, double y, double z) {
        this.ativo = ativo;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // =========================
    // ENCODE
    // =========================
    public static void encode(SelralinSoundPacket packet, FriendlyByteBuf buffer) {
        // The write order must match decode's read order exactly, or the fields would be read
        // shifted.
        buffer.writeBoolean(packet.ativo);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
    }

    // =========================
    // DECODE
    // =========================
    public static SelralinSoundPacket decode(FriendlyByteBuf buffer) {
        return new SelralinSoundPacket(
                buffer.readBoolean(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble()
        );
    }

    // =========================
    // HANDLE (CLIENT SIDE)
    // =========================
    public static void handle(SelralinSoundPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                if (packet.ativo) {
                    FullBodyStalkerSounds.start(packet.x, packet.y, packet.z);
                } else {
                    FullBodyStalkerSounds.stop();
                }
            })
        );
        // The packet is marked handled right away, before the queued work has run.
        context.get().setPacketHandled(true);
    }
}
