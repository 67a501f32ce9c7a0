/*
 * Server-side packet in which a client reports whether its player is looking at a given
 * FullBodyStalker. The id and the flag go on the wire as an int and then a boolean, and are read
 * back in that order. On the server thread, the handler looks up the id in the sender's m_9236_().
 * For a matching entity it either cancels a pending despawn and then triggers the seen state, or
 * it starts a despawn.
 */
package com.selralin.test.network;

import com.selralin.test.entity.FullBodyStalker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class LookStatePacket {

    private final int entityId;
    private final boolean olhando;

    public LookStatePacket(int entityId, boolean olhando) {
        this.entityId = entityId;
        this.olhando = olhando;
    }

    // =========================
    // ENCODE
    // =========================
    public static void encode(LookStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeBoolean(packet.olhando);
    }

    // =========================
    // DECODE
    // =========================
    public static LookStatePacket decode(FriendlyByteBuf buffer) {
        return new LookStatePacket(
                buffer.readInt(),
                buffer.readBoolean()
        );
    }

    // =========================
    // HANDLE (SERVER SIDE)
    // =========================
    public static void handle(LookStatePacket packet, Supplier<NetworkEvent.Context> context) {

        NetworkEvent.Context ctx = context.get();

        ctx.enqueueWork(() -> {

            ServerPlayer player = ctx.getSender();
            // A packet with no sending player is dropped, because there is no world to search.
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);

            // An id that resolves to nothing, or to an entity of another type, is ignored without
            // any effect.
            if (entity instanceof FullBodyStalker selralin) {

                if (packet.olhando) {

                    // 1️⃣ Cancela qualquer despawn em andamento
                    selralin.cancelarDespawn();

                    // 2️⃣ Ativa o estado de visão
                    selralin.jogadorViuSelralin();

                } else {

                    // 3️⃣ Inicia o ciclo de despawn
                    selralin.iniciarDespawn();
                }
            }
        });

        // This is marked handled as soon as the work is queued.
        ctx.setPacketHandled(true);
    }
}
