/*
 * Client-side packet with a single boolean that starts or stops the horror effect. On the client
 * thread, true calls SelralinHorrorData.start() and sets SelralinTest.selralinSky. False calls
 * stop() and clears that flag, so the two always change together. Each packet received also prints
 * its value to standard output.
 */
package com.selralin.test.network;

import com.selralin.test.SelralinTest;
import com.selralin.test.client.SelralinHorrorData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SelralinHorrorPacket {

    private final boolean active;

    public SelralinHorrorPacket(boolean active) {
        this.active = active;
    }

    // =========================
    // ENCODE
    // =========================
    public static void encode(SelralinHorrorPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
    }

    // =========================
    // DECODE
    // =========================
    public static SelralinHorrorPacket decode(FriendlyByteBuf buffer) {
        return new SelralinHorrorPacket(buffer.readBoolean());
    }

    // =========================
    // HANDLE (CLIENT SIDE)
    // =========================
    public static void handle(SelralinHorrorPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {

            System.out.println("HORROR PACKET RECEBIDO: " + packet.active);

            if (packet.active) {
                SelralinHorrorData.start();
                SelralinTest.selralinSky = true;
            } else {
                SelralinHorrorData.stop();
                SelralinTest.selralinSky = false;
            }
        });

        // The context supplier is called a second time here. The packet is marked handled right
        // after the work is queued, not after the effect starts.
        context.get().setPacketHandled(true);
    }
}
