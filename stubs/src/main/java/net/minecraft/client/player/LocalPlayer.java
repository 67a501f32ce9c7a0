// Stand-in for Minecraft's LocalPlayer (the client's player; one object with the server's player).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(server, level, profile);
    }
}
