// Stand-in for Minecraft's ClientGamePacketListener (the client side of the game connection; a type argument only).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
