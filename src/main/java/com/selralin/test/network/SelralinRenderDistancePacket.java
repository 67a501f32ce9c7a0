/*
 * Delivers one double to the client-side SelralinRenderManager as its render distance. encode and
 * decode move just that value. handle applies it through setRenderDistance inside the enqueued
 * work.
 */
package com.selralin.test.network;

import com.selralin.test.client.SelralinRenderManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SelralinRenderDistancePacket {

    private final double distance;

    public SelralinRenderDistancePacket(double distance) {
        this.distance = distance;
    }

    public static void encode(SelralinRenderDistancePacket packet, FriendlyByteBuf buf) {
        // The layout is exactly one double, so both sides must agree that nothing else is in the
        // payload.
        buf.writeDouble(packet.distance);
    }

    public static SelralinRenderDistancePacket decode(FriendlyByteBuf buf) {
        return new SelralinRenderDistancePacket(buf.readDouble());
    }

    public static void handle(
            SelralinRenderDistancePacket packet,
            Supplier<NetworkEvent.Context> ctx
    ) {
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() -> {
            SelralinRenderManager.setRenderDistance(packet.distance);
        });

        context.setPacketHandled(true);
    }
}
