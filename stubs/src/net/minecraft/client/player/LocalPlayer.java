// Stand-in for Minecraft's LocalPlayer, written for this project: the client's player, linked to
// its player on the server (the host's one-JVM connection).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_20148_());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayerForHost() {
        return serverPlayer;
    }
}
