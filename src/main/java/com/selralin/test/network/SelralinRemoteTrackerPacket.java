/*
 * Sends tracking updates about Selralin entities to a client, which mirrors them in
 * SelralinClientTracker. Each packet has one Action: ADD_OR_UPDATE carries the id, type string,
 * position and yaw, REMOVE needs only the id, and CLEAR needs none of the fields. The remove and
 * clear factories fill unused fields with an empty string and zeros, so every packet has the same
 * wire layout. handle dispatches on the action inside the enqueued work.
 */
package com.selralin.test.network;

import com.selralin.test.client.SelralinClientTracker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SelralinRemoteTrackerPacket {
    /**
     * Adding a constant also needs a case in handle, since the switch there has no default and an
     * unmatched action does nothing.
     */
    public enum Action {
        ADD_OR_UPDATE,
        REMOVE,
        CLEAR
    }

    private final Action action;
    private final int entityId;
    private final String selralinType;
    private final double x;
    private final double y;
    private final double z;
    private final float yRot;

    public SelralinRemoteTrackerPacket(
            Action action,
            int entityId,
            String selralinType,
            double x,
            double y,
            double z,
            float yRot
    ) {
        this.action = action;
        this.entityId = entityId;
        this.selralinType = selralinType;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public static SelralinRemoteTrackerPacket addOrUpdate(
            int entityId,
            String selralinType,
            double x,
            double y,
            double z,
            float yRot
    ) {
        return new SelralinRemoteTrackerPacket(
                Action.ADD_OR_UPDATE,
                entityId,
                selralinType,
                x,
                y,
                z,
                yRot
        );
    }

    public static SelralinRemoteTrackerPacket remove(int entityId) {
        // The empty type and zeroed coordinates are still written, but handle never reads them for
        // REMOVE.
        return new SelralinRemoteTrackerPacket(Action.REMOVE, entityId, "", 0.0D, 0.0D, 0.0D, 0.0F);
    }

    public static SelralinRemoteTrackerPacket clear() {
        return new SelralinRemoteTrackerPacket(Action.CLEAR, 0, "", 0.0D, 0.0D, 0.0D, 0.0F);
    }

    /**
     * Fields go out in a fixed order that decode reads back one for one, so changing one side
     * without the other misreads every later field.
     */
    public static void encode(SelralinRemoteTrackerPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
        buf.writeInt(packet.entityId);
        buf.m_130070_(packet.selralinType);
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        buf.writeFloat(packet.yRot);
    }

    public static SelralinRemoteTrackerPacket decode(FriendlyByteBuf buf) {
        return new SelralinRemoteTrackerPacket(
                buf.m_130066_(Action.class),
                buf.readInt(),
                buf.m_130277_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat()
        );
    }

    public static void handle(
            SelralinRemoteTrackerPacket packet,
            Supplier<NetworkEvent.Context> ctx
    ) {
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() -> {
            // enqueueWork runs this on the main thread, so SelralinClientTracker is only changed
            // from there and not from the network thread.
            switch (packet.action) {
                case ADD_OR_UPDATE -> SelralinClientTracker.update(
                        packet.entityId,
                        packet.selralinType,
                        packet.x,
                        packet.y,
                        packet.z,
                        packet.yRot
                );
                case REMOVE -> SelralinClientTracker.remove(packet.entityId);
                case CLEAR -> SelralinClientTracker.clear();
            }
        });

        context.setPacketHandled(true);
    }
}
