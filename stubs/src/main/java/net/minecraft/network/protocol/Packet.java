// Stand-in for Minecraft's Packet (a message to a connection; only its type is used here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
