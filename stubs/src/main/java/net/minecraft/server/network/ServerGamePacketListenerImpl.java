// Stand-in for Minecraft's ServerGamePacketListenerImpl (a player's connection; records the packets sent).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** driver: every packet sent to the player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();
    public ServerGamePacketListenerImpl(ServerPlayer player) {
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }
}
