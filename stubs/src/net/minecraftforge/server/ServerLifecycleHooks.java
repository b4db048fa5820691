// Stand-in for Forge's ServerLifecycleHooks, written for this project: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServerForHost(MinecraftServer server) {
        currentServer = server;
    }
}
