/*
 * Client-side packet that carries a text message from the server to a HUD warning. encode and
 * decode use the buffer's paired m_130070_ and m_130277_ calls, so the string is read back in the
 * form it was written. On the client thread, the message is logged first and then passed to
 * SelralinWarningHud.show.
 */
package com.selralin.test.network;

import com.selralin.test.SelralinTest;
import com.selralin.test.client.SelralinWarningHud;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SelralinWarningPacket {

    private final String message;

    public SelralinWarningPacket(String message) {
        this.message = message;
    }

    // =========================
    // ENCODE
    // =========================
    public static void encode(SelralinWarningPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.message);
    }

    // =========================
    // DECODE
    // =========================
    public static SelralinWarningPacket decode(FriendlyByteBuf buffer) {
        return new SelralinWarningPacket(buffer.m_130277_());
    }

    // =========================
    // HANDLE (CLIENT SIDE)
    // =========================
    public static void handle(SelralinWarningPacket packet, Supplier<NetworkEvent.Context> context) {

        NetworkEvent.Context ctx = context.get();

        ctx.enqueueWork(() -> {

            SelralinTest.LOGGER.info(
                "CLIENT RECEIVED SelralinWarningPacket: " + packet.message
            );

            // If f_91074_ is null, the message is still logged but is not shown, and it is not
            // kept for later.
            if (Minecraft.m_91087_().f_91074_ != null) {
                SelralinWarningHud.show(packet.message);
            }
        });

        ctx.setPacketHandled(true);
    }
}
