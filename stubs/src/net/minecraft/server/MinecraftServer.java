// Stand-in for Minecraft's MinecraftServer, written for this project: its levels and players.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final List<ServerLevel> levels = new ArrayList<>();

    // getPlayerList
    public PlayerList m_6846_() {
        return playerList;
    }

    // getAllLevels
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public void addLevelForHost(ServerLevel level) {
        levels.add(level);
    }
}
