// Stand-in for Minecraft's PlayerList, written for this project: the players logged in.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    // getPlayer
    public ServerPlayer m_11259_(UUID id) {
        return players.get(id);
    }

    public void addForHost(ServerPlayer player) {
        players.put(player.m_20148_(), player);
    }

    public void removeForHost(ServerPlayer player) {
        players.remove(player.m_20148_());
    }
}
