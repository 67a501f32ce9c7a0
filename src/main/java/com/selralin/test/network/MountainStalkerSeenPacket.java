/*
 * Carries an entity id from a client to the server so a MountainStalker can react to being seen.
 * The id travels as a single int. On the server, handle resolves the id through the sending player
 * inside the enqueued work and calls jogadorViu only when the entity is a MountainStalker.
 */
package com.selralin.test.network;

import com.selralin.test.entity.MountainStalker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class MountainStalkerSeenPacket {

    private final int entityId;

    public MountainStalkerSeenPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(MountainStalkerSeenPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
    }

    public static MountainStalkerSeenPacket decode(FriendlyByteBuf buf) {
        return new MountainStalkerSeenPacket(buf.readInt());
    }

    public static void handle(
            MountainStalkerSeenPacket packet,
            Supplier<NetworkEvent.Context> context
    ) {
        NetworkEvent.Context ctx = context.get();

        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Without a sending player the id cannot be resolved, so the packet is dropped.
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);

            // A missing entity or one of another type fails this check, so nothing happens.
            if (entity instanceof MountainStalker stalker) {
                stalker.jogadorViu();
            }
        });

        ctx.setPacketHandled(true);
    }
}
