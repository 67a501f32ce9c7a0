/*
 * Client-side packet that sets the SpikeHider shake state. It carries a boolean and a float, which
 * are encoded and decoded in that order. On the client thread, both values are copied into the
 * static fields of SpikeHiderShake.
 */
package com.selralin.test.network;

import com.selralin.test.client.SpikeHiderShake;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SpikeHiderShakePacket {

    private final boolean ativo;
    private final float intensidade;

    public SpikeHiderShakePacket(boolean ativo, float intensidade) {
        this.ativo = ativo;
        this.intensidade = intensidade;
    }

    public static void encode(SpikeHiderShakePacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.ativo);
        buf.writeFloat(pkt.intensidade);
    }

    public static SpikeHiderShakePacket decode(FriendlyByteBuf buf) {
        return new SpikeHiderShakePacket(
                buf.readBoolean(),
                buf.readFloat()
        );
    }

    public static void handle(SpikeHiderShakePacket pkt, Supplier<NetworkEvent.Context> ctx) {

        ctx.get().enqueueWork(() -> {

            // Both fields are overwritten together with no range check. An inactive packet
            // therefore also replaces the stored intensity.
            SpikeHiderShake.ativo = pkt.ativo;
            SpikeHiderShake.intensidade = pkt.intensidade;

        });

        ctx.get().setPacketHandled(true);
    }
}
