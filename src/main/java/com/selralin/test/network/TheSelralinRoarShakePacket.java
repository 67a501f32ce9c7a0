/*
 * Client-side packet that starts a roar shake by passing its duration to StepShake.triggerRoar on
 * the client thread. The duration is the only payload and is sent as an int.
 */
package com.selralin.test.network;

import com.selralin.test.client.StepShake;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class TheSelralinRoarShakePacket {
    private final int duration;

    /**
     * With no argument, the duration is 180.
     */
    public TheSelralinRoarShakePacket() {
        this.duration = 180;
    }

    public TheSelralinRoarShakePacket(int duration) {
        // The duration is clamped to at least 1, so 0 or -20 becomes 1. decode goes through this
        // constructor, so received values are clamped as well.
        this.duration = Math.max(1, duration);
    }

    public static void encode(TheSelralinRoarShakePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.duration);
    }

    public static TheSelralinRoarShakePacket decode(FriendlyByteBuf buffer) {
        return new TheSelralinRoarShakePacket(buffer.readInt());
    }

    public static void handle(TheSelralinRoarShakePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> StepShake.triggerRoar(packet.duration));
        context.setPacketHandled(true);
    }
}
