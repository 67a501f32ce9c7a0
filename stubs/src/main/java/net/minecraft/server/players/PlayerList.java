// Stand-in for Minecraft's PlayerList (the players of all the server's levels).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        // Built fresh from all levels; Minecraft keeps one stored list.
        List<ServerPlayer> all = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            all.addAll(level.m_6907_());
        }
        return all;
    }
}
