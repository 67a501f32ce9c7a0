/*
 * Server-side packet that carries a client's looking flag for a MountainSelralin. The payload is
 * an int id followed by a boolean, decoded in the same order. On the server thread, the handler
 * finds the entity in the sender's m_9236_() and passes the flag to setPlayerLooking. It logs TRUE
 * or FALSE each time a flag is applied.
 */
package com.selralin.test.network;

import com.selralin.test.SelralinTest;
import com.selralin.test.entity.MountainSelralin;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class MountainLookPacket {

    private final int entityId;
    private final boolean olhando;

    public MountainLookPacket(int entityId, boolean olhando) {
        this.entityId = entityId;
        this.olhando = olhando;
    }

    // =========================
    // ENCODE
    // =========================
    public static void encode(MountainLookPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeBoolean(packet.olhando);
    }

    // =========================
    // DECODE
    // =========================
    public static MountainLookPacket decode(FriendlyByteBuf buffer) {
        return new MountainLookPacket(
                buffer.readInt(),
                buffer.readBoolean()
        );
    }

    // =========================
    // HANDLE (SERVER SIDE)
    // =========================
    public static void handle(MountainLookPacket packet, Supplier<NetworkEvent.Context> context) {

        NetworkEvent.Context ctx = context.get();

        ctx.enqueueWork(() -> {

            // segurança (server-side)
            ServerPlayer player = ctx.getSender();
            // Without a sending player there is no world to look up the id in, so the packet is
            // dropped.
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);

            // Each packet overwrites the flag, so the entity holds whatever the most recent packet
            // said. A wrong id or entity type changes nothing and logs nothing.
            if (entity instanceof MountainSelralin selralin) {

                selralin.setPlayerLooking(packet.olhando);

                SelralinTest.LOGGER.info("MountainLookPacket: {}", packet.olhando ? "TRUE" : "FALSE");
            }
        });

        ctx.setPacketHandled(true);
    }
}
