// Stand-in for Forge's NetworkEvent, written for this project: the context a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // The sending player for a client-to-server message; null on the client.
        public ServerPlayer getSender() {
            return sender;
        }

        // The host has one thread, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        // Every message here is handled in place, so there is nothing to record.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
