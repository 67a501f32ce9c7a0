/*
 * Client-side packet that switches a radiation HUD on or off and sets the fake health and food
 * values it shows. The fields travel as a boolean and two ints, in that order on both sides. The
 * handler writes them into the static RadiationHudData on the client thread.
 */
package com.selralin.test.network;

import com.selralin.test.client.RadiationHudData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RadiationHudPacket {

    private final boolean active;
    private final int fakeHealth;
    private final int fakeFood;

    public RadiationHudPacket(boolean active, int fakeHealth, int fakeFood) {
        this.active = active;
        this.fakeHealth = fakeHealth;
        this.fakeFood = fakeFood;
    }

    public static void encode(RadiationHudPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.writeInt(packet.fakeHealth);
        buffer.writeInt(packet.fakeFood);
    }

    public static RadiationHudPacket decode(FriendlyByteBuf buffer) {
        return new RadiationHudPacket(
                buffer.readBoolean(),
                buffer.readInt(),
                buffer.readInt()
        );
    }

    public static void handle(RadiationHudPacket packet, Supplier<NetworkEvent.Context> context) {

        NetworkEvent.Context ctx = context.get();

        ctx.enqueueWork(() -> {

            // When active, the packet's values replace the earlier ones outright. When inactive,
            // the two numbers in the packet are ignored and only RadiationHudData.stop() is
            // called.
            if (packet.active) {
                RadiationHudData.active = true;
                RadiationHudData.fakeHealth = packet.fakeHealth;
                RadiationHudData.fakeFood = packet.fakeFood;
            } else {
                RadiationHudData.stop();
            }

        });

        ctx.setPacketHandled(true);
    }
}
