// Stand-in for Forge's SimpleChannel, written for this project: each message crosses through its
// own encoder and decoder into a new buffer and a new message, whose handler runs with the sending
// player (client to server) or none (server to client). The other end is the host's one client;
// a message to another player is counted for that player but has no client to reach.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new LinkedHashMap<>();
    private int sentForHost;
    private final Map<ServerPlayer, Integer> sentToPlayerForHost = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) {
            return;
        }
        deliver(message, client.f_91074_.serverPlayerForHost());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        sentToPlayerForHost.merge(target.playerForHost(), 1, Integer::sum);
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null || client.f_91074_.serverPlayerForHost() != target.playerForHost()) {
            return;
        }
        deliver(message, null);
    }

    public Map<Class<?>, Integer> idsForHost() {
        Map<Class<?>, Integer> ids = new LinkedHashMap<>();
        messages.forEach((type, builder) -> ids.put(type, builder.id));
        return ids;
    }

    public int sentCountForHost() {
        return sentForHost;
    }

    // How many messages the server has sent to this player, whether or not a client took them.
    public int sentCountForHost(ServerPlayer player) {
        return sentToPlayerForHost.getOrDefault(player, 0);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        MessageBuilder<M> builder = (MessageBuilder<M>) messages.get(message.getClass());
        if (builder == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(builder.id);
        builder.encoder.accept(message, buf);
        // The id byte is read back only to check it, and leftover bytes throw below; Forge reads
        // the id to pick which registered message decodes the rest.
        if (buf.readByte() != builder.id) {
            throw new IllegalStateException("Message id mismatch on " + name);
        }
        M decoded = builder.decoder.apply(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + message.getClass().getSimpleName());
        }
        sentForHost++;
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the calling thread; Forge's consumerMainThread queues it on
        // the main thread through the context and marks the packet handled.
        builder.consumer.accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.messages.put(type, this);
        }
    }
}
